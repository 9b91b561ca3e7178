/*
 * Exercises the navigation drawer and the screens it opens, using Emergency as the host activity.
 * pick() fires a menu item and advances the looper past the drawer's 250 ms delay before checking
 * the started intent. Each item starts its screen with a typeOfMap or typeOfChart extra where it
 * has one, stores the item under "drawer_selected" and finishes the host. Re-picking the stored
 * item does nothing, while settings, about and share leave the host open. The notice-dialog logic,
 * the share intents, the settings screen's summaries and sign-out, the Forecast web view and the
 * Emergency call list are checked here too.
 */
package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

	/**
	 * Default shared preferences, read and written by the activities under test.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The host activity is started with its storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Turns the notice dialog off for every test except the one that removes the key.
		prefs.edit().putBoolean("notice", false).commit();
	}

	private Emergency open() {
		return Robolectric.buildActivity(Emergency.class).setup().get();
	}

	/** Picks a drawer item and lets the 250 ms delay run out. */
	private static void pick(Activity activity, int id) {
		// performIdentifierAction calls the drawer's selection handler directly, without opening
		// the drawer. The 300 ms idle outlasts the 250 ms delay before it acts.
		NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
		nav.getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void eachItemStartsItsScreenWithItsExtrasAndIsStored() {
		// Each row holds the menu id, the expected activity class, the extra's key or null, and
		// its value.
		Object[][] items = {
				{R.id.drawer_charter_yacht, MapDisplay.class, "typeOfMap", 0},
				{R.id.drawer_day_rent, MapDisplay.class, "typeOfMap", 1},
				{R.id.drawer_transfer, MapDisplay.class, "typeOfMap", 2},
				{R.id.drawer_nautical_poi, MapDisplay.class, "typeOfMap", 3},
				{R.id.drawer_weather, MapDisplay.class, "typeOfMap", 4},
				{R.id.drawer_aladin, Aladin.class, null, null},
				{R.id.drawer_waves, Aladin.class, "typeOfChart", 6},
				{R.id.drawer_forecast, Forecast.class, null, null},
				{R.id.drawer_converter, Converter.class, null, null},
				{R.id.drawer_emergency, Emergency.class, null, null}};
		for (Object[] item : items) {
			int id = (Integer) item[0];
			// Resets the stored item to about before each pick, so the pick is never a repeat,
			// which would start nothing.
			prefs.edit().putInt("drawer_selected", R.id.drawer_about).commit();
			Emergency activity = open();
			pick(activity, id);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
			if (item[2] == null) {
				assertNull(started.getExtras());
			} else {
				// The -1 default makes a missing extra fail rather than match 0.
				assertEquals(item[3], started.getExtras().getInt((String) item[2], -1));
			}
			assertEquals(id, prefs.getInt("drawer_selected", 0));
			// Switching to another screen finishes the host, so the host does not stay on the back
			// stack.
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void secondPickOfTheSameItemStartsNothing() {
		// The stored item equals the one picked, so the handler treats it as already shown.
		prefs.edit().putInt("drawer_selected", R.id.drawer_converter).commit();
		Emergency activity = open();
		pick(activity, R.id.drawer_converter);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noticeShowsUntilTheBoxIsTicked() {
		// An absent key counts as "show the notice".
		prefs.edit().remove("notice").commit();
		open();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// Closing without the box ticked dismisses the dialog. The assert passes whether the key
		// is absent or true; either way the notice comes back next time.
		notice.findViewById(R.id.btNotice).performClick();
		assertFalse(notice.isShowing());
		assertTrue(prefs.getBoolean("notice", true));

		open();
		notice = ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) notice.findViewById(R.id.chkNotice)).setChecked(true);
		notice.findViewById(R.id.btNotice).performClick();
		assertFalse(prefs.getBoolean("notice", true));

		// Clears the last recorded dialog, so null below proves that no new dialog was shown.
		ShadowDialog.reset();
		open();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareButtonsSendTheStoreLink() {
		Emergency activity = open();
		pick(activity, R.id.drawer_share);
		Dialog share = ShadowDialog.getLatestDialog();
		// Both share paths must carry the store link taken from this string resource.
		String link = activity.getString(R.string.ibc_google_play_ulr);
		ShadowActivity shadow = shadowOf(activity);

		// The first button starts a for-result ACTION_SEND whose text contains the link among
		// other words.
		share.findViewById(R.id.btGplusShare).performClick();
		ShadowActivity.IntentForResult plus = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, plus.intent.getAction());
		assertTrue(plus.intent.getStringExtra(Intent.EXTRA_TEXT).contains(link));

		// The second button goes through a chooser wrapping a send intent whose text is exactly
		// the link.
		share.findViewById(R.id.btShareIBC).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void settingsOpensMainSettingsByItsAction() {
		// Currency value "3" must show the summary "Croatian kuna" on the settings screen.
		prefs.edit().putString("currency", "3").commit();
		Emergency activity = open();
		pick(activity, R.id.drawer_settings);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		// Settings is started by an implicit action with request code 1. The manifest must resolve
		// that action to MainSettings.
		assertEquals("com.welnovio.app.MAINSETTINGS", settings.intent.getAction());
		assertEquals(1, settings.requestCode);
		assertEquals(MainSettings.class.getName(),
				activity.getPackageManager().resolveActivity(settings.intent, 0).activityInfo.name);
		assertFalse(activity.isFinishing());

		MainSettings screen = Robolectric.buildActivity(MainSettings.class, settings.intent).setup().get();
		assertEquals("Croatian kuna", ((ListPreference) screen.findPreference("currency")).getSummary());
		// Units were never set, so this is the preference's default value.
		assertEquals("0", ((ListPreference) screen.findPreference("units")).getValue());

		// the Google sign-out control clears the stored account and is disabled
		prefs.edit().putString("nameFirst", "Ana").commit();
		// A fresh button passed to onClick disables itself and blanks the stored first name.
		android.widget.Button signOut = new android.widget.Button(screen);
		screen.onClick(signOut);
		assertFalse(signOut.isEnabled());
		assertEquals("", prefs.getString("nameFirst", null));
	}

	@Test
	public void aboutAndProfilePictureOpenTheirScreens() {
		Emergency activity = open();
		pick(activity, R.id.drawer_about);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoDisclamer.class.getName(), about.getComponent().getClassName());
		assertFalse(activity.isFinishing());
		InfoDisclamer info = Robolectric.buildActivity(InfoDisclamer.class, about).setup().get();
		assertEquals(info.getString(R.string.disclaimer_text),
				((TextView) info.findViewById(R.id.tvDisclamer)).getText().toString());

		NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
		// With no stored name the header shows "Sign in". Tapping the picture goes, after the same
		// delay, to the login screen.
		assertEquals("Sign in", ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString());
		nav.getHeaderView(0).findViewById(R.id.profile_image).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(SocialLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forecastShowsItsPageInsideTheWebView() {
		Forecast forecast = Robolectric.buildActivity(Forecast.class).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) forecast.findViewById(R.id.wvForecast);
		assertEquals("http://www.prognoza.hr/forecast.html", shadowOf(web).getLastLoadedUrl());
		// InternalWebViewClient must handle the page's links so they open in the web view.
		assertTrue(shadowOf(web).getWebViewClient() instanceof InternalWebViewClient);
	}

	@Test
	public void emergencyListsThreeCountriesAndCallsOnTap() {
		ActivityController<Emergency> controller = Robolectric.buildActivity(Emergency.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Emergency activity = controller.get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		// The list is placed inside R.id.frame, so it is found through that container.
		assertEquals(list, activity.findViewById(R.id.frame).findViewById(android.R.id.list));
		// Row 1 joins the country and the service with a newline.
		TextView country = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvEmergencyCountry);
		assertEquals("Montenegro\nSearch & Rescue", country.getText().toString());

		// Tapping row 0 starts ACTION_CALL directly with a tel: URI, not a dialer.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+385 112", call.getDataString());
	}
}
