/*
 * Drawer menu listener: it closes the drawers and, when the tapped item differs from the stored
 * drawer_selected id, posts DrawerActivity$7$1 to do the navigation 250 ms later.
 */
package com.welnovio.app;

import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

final class DrawerActivity$7 implements NavigationView.OnNavigationItemSelectedListener {

	final DrawerActivity activity;

	DrawerActivity$7(DrawerActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	public final boolean onNavigationItemSelected(final MenuItem menuItem) {

		activity.drawerLayout.closeDrawers();
		// only switch screens when a different item is picked
		if (menuItem.getItemId() != activity.preferences.getInt("drawer_selected", R.id.drawer_charter_yacht)) {
			Handler handler = new Handler();
			handler.postDelayed(new DrawerActivity$7$1(this, menuItem), 250);
		}
		// Returning true lets the navigation view mark the tapped item as checked.
		return true;
	}

}
