/*
 * Click listener for the drawer's profile image: it closes the drawers, then posts
 * DrawerActivity$1$1 to open SocialLogin 250 ms later.
 */
package com.welnovio.app;

import android.os.Handler;
import android.view.View;

final class DrawerActivity$1 implements View.OnClickListener {

	final DrawerActivity activity;

	DrawerActivity$1(DrawerActivity activityInstance) {

		super();
		activity = activityInstance;
	}

	@Override
	public final void onClick(View view) {

		activity.drawerLayout.closeDrawers();
		Handler handler = new Handler();
		handler.postDelayed(new DrawerActivity$1$1(this), 250);

	}

}
