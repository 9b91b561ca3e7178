/*
 * Drawer toggle that ties the toolbar's navigation icon to the drawer layout, always passing
 * R.string.openDrawer and R.string.closeDrawer as the open and close descriptions. Its open and
 * close callbacks only pass through to the superclass.
 */
package com.welnovio.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class DrawerActivity$2 extends ActionBarDrawerToggle {

	DrawerActivity$2(DrawerActivity outerActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawer, int closeDrawer) {

		super( activity, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
	}

}
