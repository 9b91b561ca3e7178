/*
 * Performs the navigation for a drawer item once the 250 ms delay set by DrawerActivity$7 has
 * passed, reaching the activity through the listener's field. Screen items start their target
 * activity, store the item id under drawer_selected through the activity's shared editor, finish
 * the current activity and turn off the transition animation. Settings, share and about instead
 * open something over the current screen and leave drawer_selected unchanged. The stored id is
 * what DrawerActivity$7 compares taps against and what DrawerActivity.onCreate checks in the
 * drawer.
 */
package com.welnovio.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;

final class DrawerActivity$7$1 implements Runnable {

	private DrawerActivity$7 outerListener;

	private MenuItem item;

	DrawerActivity$7$1(DrawerActivity$7 drawerActivity$7, MenuItem menuItem) {

		super();
		outerListener = drawerActivity$7;
		item = menuItem;
	}

	@Override
	public final void run() {

		// Application context used as the Context for most explicit intents; startActivity is
		// still called on the activity.
		Context context = outerListener.activity.getApplicationContext();
		Bundle extras = new Bundle();
		Intent mapChart = new Intent();
		switch (item.getItemId()) {
			case R.id.drawer_charter_yacht:
				// Each map item passes its own typeOfMap value to the same MapDisplay class:
				// charter yacht 0, day rent 1, transfer 2, nautical POI 3, weather 4.
				extras.putInt("typeOfMap", 0);
				mapChart = new Intent(context, MapDisplay.class);
				mapChart.putExtras(extras);
				outerListener.activity.startActivity(mapChart);
				// Storing the id makes a second tap on this item a no-op in DrawerActivity$7 and
				// lets the next activity's onCreate check this item.
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_charter_yacht);
				outerListener.activity.preferencesEditor.apply();
				// finish() removes this screen from the back stack, and
				// overridePendingTransition(0, 0) right after it turns off the switch animations.
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_day_rent:
				extras.putInt("typeOfMap", 1);
				mapChart = new Intent(context, MapDisplay.class);
				mapChart.putExtras(extras);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_day_rent);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_transfer:
				extras.putInt("typeOfMap", 2);
				mapChart = new Intent(context, MapDisplay.class);
				mapChart.putExtras(extras);
				// The editor write comes before startActivity here; as apply() updates the
				// in-memory preferences at once, the new activity reads the same id either way.
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_transfer);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_nautical_poi:
				extras.putInt("typeOfMap", 3);
				mapChart = new Intent(context, MapDisplay.class);
				mapChart.putExtras(extras);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_nautical_poi);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_weather:
				extras.putInt("typeOfMap", 4);
				mapChart = new Intent(context, MapDisplay.class);
				mapChart.putExtras(extras);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_weather);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_aladin:
				// Aladin opens with no extras from this item; drawer_waves below opens the same
				// class with typeOfChart 6.
				mapChart = new Intent(outerListener.activity.getApplicationContext(), Aladin.class);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_aladin);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_waves:
				extras.putInt("typeOfChart", 6);
				mapChart = new Intent(context, Aladin.class);
				mapChart.putExtras(extras);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_waves);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_forecast:
				mapChart = new Intent(context, Forecast.class);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_forecast);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_converter:
				mapChart = new Intent(context, Converter.class);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_converter);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_emergency:
				mapChart = new Intent(context, Emergency.class);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_emergency);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
			case R.id.drawer_settings:
				// The check mark set when DrawerActivity$7 returned true is moved back to the
				// stored item (charter yacht if none), as settings does not replace the screen.
				outerListener.activity.navigationView.setCheckedItem(outerListener.activity.preferences.getInt("drawer_selected", R.id.drawer_charter_yacht));
				// Implicit intent resolved by its action string, so the target activity must
				// declare this action in the manifest.
				Intent prefsIntent = new Intent("com.welnovio.app.MAINSETTINGS");
				SharedPreferences preferencesLoggedWith = PreferenceManager.getDefaultSharedPreferences(outerListener.activity);
				// Passes the stored isGPlusConnected flag, false when never set, to the settings
				// screen under the logedWithGooglePlus key.
				boolean loggedWithSocial = preferencesLoggedWith.getBoolean("isGPlusConnected", false);
				prefsIntent.putExtra("logedWithGooglePlus", loggedWithSocial);
				// Request code 1 tags the settings result; this activity stays open.
				outerListener.activity.startActivityForResult(prefsIntent, 1);
				break;
			case R.id.drawer_share:
				// Share opens a dialog over the current screen; it neither stores drawer_selected
				// nor finishes the activity.
				final Dialog shareDialog = new Dialog(outerListener.activity, R.style.HoloDialog);
				shareDialog.setContentView(R.layout.social_share_ibc);
				// A vertical margin of 0.3 shifts the dialog off centre.
				shareDialog.getWindow().getAttributes().verticalMargin = 0.3f;
				shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				Button btGplusShare = (Button)shareDialog.findViewById(R.id.btGplusShare);
				Button btFacebookShare = (Button)shareDialog.findViewById(R.id.btFacebookShare);
				Button btShareIBC = (Button)shareDialog.findViewById(R.id.btShareIBC);
				// Each button gets its own listener, all given the activity: btGplusShare to
				// DrawerActivity$3, btFacebookShare to DrawerActivity$4, btShareIBC to
				// DrawerActivity$5.
				btGplusShare.setOnClickListener(new DrawerActivity$3(outerListener.activity));
				btFacebookShare.setOnClickListener(new DrawerActivity$4(outerListener.activity));
				btShareIBC.setOnClickListener(new DrawerActivity$5(outerListener.activity));
				shareDialog.show();
				break;
			case R.id.drawer_about:
				// Like settings, about restores the check mark and keeps the current screen; this
				// case puts no value before apply().
				outerListener.activity.navigationView.setCheckedItem(outerListener.activity.preferences.getInt("drawer_selected", R.id.drawer_charter_yacht));
				mapChart = new Intent(context, InfoDisclamer.class);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.apply();
				break;
			default:
				// Any other id, such as an item added to the menu without a case here, falls back
				// to the charter yacht map and stores drawer_charter_yacht.
				extras.putInt("typeOfMap", 0);
				mapChart = new Intent(context, MapDisplay.class);
				mapChart.putExtras(extras);
				outerListener.activity.startActivity(mapChart);
				outerListener.activity.preferencesEditor.putInt("drawer_selected", R.id.drawer_charter_yacht);
				outerListener.activity.preferencesEditor.apply();
				outerListener.activity.finish();
				outerListener.activity.overridePendingTransition(0, 0);
				break;
		}
	}

}
