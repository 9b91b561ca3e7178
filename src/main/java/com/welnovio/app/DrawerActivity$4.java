/*
 * Listener set on the share dialog's btFacebookShare button by DrawerActivity$7$1.
 */
package com.welnovio.app;

import android.view.View;

final class DrawerActivity$4 implements View.OnClickListener {

	DrawerActivity$4(DrawerActivity activity) {
		super();
	}

	// Facebook sharing does nothing
	@Override
	public final void onClick(final View view) {
	}
}
