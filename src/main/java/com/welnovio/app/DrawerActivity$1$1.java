/*
 * Runnable, posted with a delay by DrawerActivity$1, that starts the SocialLogin screen from the
 * listener's activity.
 */
package com.welnovio.app;

import android.content.Intent;

final class DrawerActivity$1$1 implements Runnable {

	private DrawerActivity$1 outerListener;

	DrawerActivity$1$1(DrawerActivity$1 drawerActivity$1) {

		super();
		outerListener = drawerActivity$1;
	}

	@Override
	public final void run() {

		Intent loginIntent = new Intent(outerListener.activity, SocialLogin.class);
		outerListener.activity.startActivity(loginIntent);
	}

}
