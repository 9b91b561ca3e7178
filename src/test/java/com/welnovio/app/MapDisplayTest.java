/*
 * Drives the map activity against a local harbor server that is started anew for each test, after
 * a server sync task has loaded the program data into the application. Each test opens MapDisplay
 * with a typeOfMap extra or a given intent and idles the main looper so that posted work finishes.
 * It then reads the markers as "title = snippet" strings, taps pins and their info windows, or
 * hands results from settings screens back through the shadow activity. Counting the server's
 * logged requests before and after an action shows what was fetched, and parsing the files that
 * replies wrote shows how many records a started list gets.
 */
package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import harbor.HarborServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The map screen against the harbor replacement (stubs/harbor/harbor-data.txt). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BoatListTest.MountedApp.class)
public class MapDisplayTest {

	/**
	 * Started in loadProgramData and stopped in stopServer; its requests() list works as a running
	 * log, so tests note its size before an action and compare afterwards.
	 */
	private HarborServer server;
	private GlobalVariables app;
	private SharedPreferences prefs;

	@Before
	public void loadProgramData() throws Exception {
		// The server has to be listening before the sync task below sends its first request.
		server = HarborServer.start(HarborServer.PORT);
		// With an inline executor, AsyncTask work runs on the calling thread, so a single looper
		// idle is enough to finish a request and its result callback.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app = (GlobalVariables) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("zoom", "15").commit();
		// The sync task runs and the looper is idled here, so every test finds the program data
		// already loaded before it opens a map.
		new ServerSyncTask(app).execute();
		idle();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including callbacks posted by tasks that ran
		// inline.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MapDisplay open(Intent intent) {
		// setup() takes the activity through create, start and resume, so the map starts its own
		// loading before the idle that follows.
		MapDisplay map = Robolectric.buildActivity(MapDisplay.class, intent).setup().get();
		idle();
		return map;
	}

	private MapDisplay open(int type) {
		// Values 0 to 4 are the map types the first test opens as charter, day rent, transfer,
		// points of interest and weather.
		return open(new Intent(app, MapDisplay.class).putExtra("typeOfMap", type));
	}

	/** "title = snippet" of every marker on the map. */
	private static List<String> pins(MapDisplay map) {
		// Markers are added in the order getMarkers returns them; the points-of-interest check
		// compares the whole list, so that order matters there.
		List<String> pins = new ArrayList<String>();
		for (Marker m : map.map.getMarkers())
			pins.add(m.getTitle() + " = " + m.getSnippet());
		return pins;
	}

	private static Marker marker(MapDisplay map, String title) {
		// Returns the first marker with an equal title; titles are compared with equals, so a null
		// title never matches.
		for (Marker m : map.map.getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		// Throwing an AssertionError makes a missing pin fail the test with its title in the
		// message.
		throw new AssertionError("no pin " + title);
	}

	/** Taps the pin, sees its info window, taps that; returns the activity the request started. */
	private static Intent tap(MapDisplay map, String title) {
		Marker m = marker(map, title);
		map.map.clickMarker(m);
		View window = map.map.getInfoWindowView();
		// Before the second tap, the custom info window must show the marker's own snippet in
		// tvPopUpSnipet.
		assertEquals(m.getSnippet(), ((TextView) window.findViewById(R.id.tvPopUpSnipet)).getText().toString());
		map.map.clickInfoWindow(m);
		idle();
		// Returns null when the tap started nothing, which is what emptyPinSendsNoRequest checks
		// for.
		return shadowOf(map).getNextStartedActivity();
	}

	/** Asserts that BoatList was started and returns the list the reply saved in the file. */
	private byte[] listSaved(Intent started, String file) throws Exception {
		assertEquals(BoatList.class.getName(), started.getComponent().getClassName());
		// Each tap rewrites the named file in the app's files directory, so what is read here is
		// the reply to the latest tap only.
		return java.nio.file.Files.readAllBytes(app.getFileStreamPath(file).toPath());
	}

	private List<Integer> requestsSince(int from) {
		List<Integer> all = server.requests();
		// Callers pass the log size they noted earlier, so this gives only the requests made after
		// that point.
		return all.subList(from, all.size());
	}

	@Test
	public void eachMapTypeShowsItsServedPins() {
		// In a snippet "Search X of Y", Y is the total at that pin and X is how many pass the
		// current search filter; with no filter both are equal.
		List<String> charter = pins(open(0));
		assertTrue(charter.contains("Split = Search 3 of 3"));
		assertTrue(charter.contains("Kaštela = Search 0 of 0"));
		assertTrue(charter.contains("Central Dalmatia = Search 5 of 5"));
		assertTrue(charter.contains("North Dalmatia = Search 4 of 4"));
		// The airport pin is hidden under the default map settings;
		// mapSettingChangeRefreshesTheMap turns it on.
		assertFalse(charter.contains("Airport = Split (SPU)"));
		assertTrue(pins(open(1)).contains("Hvar = boats : 2"));
		List<String> transfer = pins(open(2));
		assertTrue(transfer.contains("Split Airport (SPU) = land transfer companies: 2"));
		assertTrue(transfer.contains("Split Riva = sea transfer companies: 2"));
		List<String> poi = pins(open(3));
		// Compared as a whole list, so the point map must show exactly these three pins, in this
		// order, with these coordinate snippets.
		assertEquals(Arrays.asList("ACI Marina Split = Lat:  43.5025 Lon: 16.4331",
				"Marina Kaštela = Lat:  43.548 Lon: 16.388",
				"Marina Frapa Rogoznica = Lat:  43.529 Lon: 15.967"), poi);
		List<String> weather = pins(open(4));
		// Weather snippets span several lines; Rijeka shows how a missing humidity prints as "-"
		// and how an older reading prints as "1 hour(s) ago".
		assertTrue(weather.contains("Split-Marjan = time: now\ntemperature: 24.6 'C\nhumidity: 58 %\n"
				+ "pressure: 1015.3 hPa\ntrend: 0.8 hPa\nwind: 3.6 m/s"));
		assertTrue(weather.contains("Rijeka = time: 1 hour(s) ago\ntemperature: 21.4 'C\nhumidity: -\n"
				+ "pressure: 1012.6 hPa\ntrend: -1.6 hPa\nwind: 8.1 m/s"));
	}

	@Test
	public void searchFilterChangesTheCounts() {
		MapDisplay map = open(0);
		map.onOptionsItemSelected(new RoboMenuItem(R.id.searchSett));
		// The menu item starts SearchSett for a result; the test builds that activity from the
		// same intent and hands its result back to the map.
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		SearchSett search = Robolectric.buildActivity(SearchSett.class, started.intent).setup().get();
		((ListPreference) search.findPreference("boattype")).setValue("1");
		// Once the result arrives the map recounts: with boattype 1, Split falls from 3 of 3 to 1
		// of 3 while each total stays the same.
		shadowOf(map).receiveResult(started.intent, shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		List<String> pins = pins(map);
		assertTrue(pins.contains("Split = Search 1 of 3"));
		assertTrue(pins.contains("Central Dalmatia = Search 3 of 5"));
		assertTrue(pins.contains("North Dalmatia = Search 2 of 4"));
	}

	@Test
	public void pinThenInfoWindowRequestsTheListAndOpensBoatList() throws Exception {
		ChartFileParser parser = new ChartFileParser();
		MapDisplay map = open(0);
		// The record counts match the Y values shown on the pins, 3 for Split and 4 for North
		// Dalmatia.
		assertEquals(3, parser.parseLighthouses(listSaved(tap(map, "Split"), "yachtData.dat")).size());
		assertEquals(4, parser.parseLighthouses(listSaved(tap(map, "North Dalmatia"), "yachtData.dat")).size());
		// Each map type writes its reply to its own file: boat, sea taxi, land taxi and POI data
		// each have a separate file and parser.
		assertEquals(2, parser.parseBoatEntries(listSaved(tap(open(1), "Hvar"), "boatData.dat")).size());
		assertEquals(2, parser.parseAnchorages(listSaved(tap(open(2), "Split Riva"), "SeaTaxiData.dat")).size());
		assertEquals(2, parser.parseBerths(listSaved(tap(open(2), "Split Airport (SPU)"), "LandTaxiData.dat")).size());
		assertEquals("ACI Marina Split",
				parser.parseRecords(listSaved(tap(open(3), "ACI Marina Split"), "PoiData.dat")).get(0).name);
	}

	@Test
	public void emptyPinSendsNoRequest() {
		MapDisplay map = open(0);
		int before = server.requests().size();
		// A pin whose count is 0 of 0 starts no activity and sends no request, so the server log
		// keeps its size.
		assertNull(tap(map, "Kaštela"));
		assertEquals(before, server.requests().size());
	}

	@Test
	public void weatherLayerChoosesTheIconsAndBalloonShowsTheStation() {
		MapDisplay map = open(4);
		// Navigation position 2 picks weather layer 2; the call returns true when the selection
		// was handled and stores it in weatherType.
		assertTrue(map.onNavigationItemSelected(2, 0));
		assertEquals(2, map.weatherType);
		Marker split = marker(map, "Split-Marjan");
		// The station marker is set flat, so it lies on the map and turns with it.
		assertTrue(split.isFlat());
		map.map.clickMarker(split);
		View balloon = map.map.getInfoWindowView();
		assertEquals("Split-Marjan", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		// The balloon's image must come from the wind9 drawable resource; Robolectric records
		// which resource id a drawable was created from.
		assertEquals(R.drawable.wind9, shadowOf(((ImageView) balloon.findViewById(R.id.balloon_item_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void staleWeatherIsRefreshedOnResume() {
		int before = server.requests().size();
		open(4);
		// Right after the sync in setup the data is fresh, so opening the weather map does not
		// send request 61.
		assertFalse(requestsSince(before).contains(61));
		// Moving the stored acquisition time back 16 minutes makes the next weather map send
		// request 61 and refresh the timestamp and pins.
		prefs.edit().putLong("timeOfDataAcquired", System.currentTimeMillis() - 16 * 60000L).commit();
		MapDisplay map = open(4);
		assertTrue(requestsSince(before).contains(61));
		assertNotEquals(0, app.getTimestamp());
		assertTrue(pins(map).size() > 0);
	}

	@Test
	public void favouritesRequestTheSavedIds() throws Exception {
		MapDisplay map = open(0);
		// With no saved ids, item 10 only shows the "Favorites empty" toast.
		map.onOptionsItemSelected(new RoboMenuItem(10));
		assertEquals("Favorites empty", ShadowToast.getTextOfLatestToast());
		// Once two yacht ids are saved, item 10 requests exactly those, the reply holds two
		// records, and the isFavorites preference is set.
		PinUtils.saveIdList("yacht", map, Arrays.asList(101, 107));
		map.onOptionsItemSelected(new RoboMenuItem(10));
		idle();
		assertEquals(2, new ChartFileParser().parseLighthouses(
				listSaved(shadowOf(map).getNextStartedActivity(), "yachtData.dat")).size());
		assertTrue(prefs.getBoolean("isFavorites", false));
	}

	@Test
	public void transferFavouritesAskWhichList() {
		MapDisplay map = open(2);
		PinUtils.saveIdList("boattaxi", map, Arrays.asList(4002));
		int before = server.requests().size();
		// The transfer map asks in a dialog which saved list to use; the neutral button leads to
		// request 45 and then to BoatList.
		map.onOptionsItemSelected(new RoboMenuItem(10));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(45, (int) requestsSince(before).get(0));
		assertEquals(BoatList.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapSettingChangeRefreshesTheMap() {
		MapDisplay map = open(0);
		map.onOptionsItemSelected(new RoboMenuItem(20));
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		MapSetting settings = Robolectric.buildActivity(MapSetting.class, started.intent).setup().get();
		// The charter map's settings screen has no seataxi option, so findPreference returns null.
		assertNull(settings.findPreference("seataxi"));
		((CheckBoxPreference) settings.findPreference("airports")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("ports")).setChecked(false);
		// After the settings result, the airport pin appears and the Split pin goes away, while
		// the Central Dalmatia pin stays.
		shadowOf(map).receiveResult(started.intent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		List<String> pins = pins(map);
		assertTrue(pins.contains("Airport = Split (SPU)"));
		assertFalse(pins.contains("Split = Search 3 of 3"));
		assertTrue(pins.contains("Central Dalmatia = Search 5 of 5"));
	}

	@Test
	public void deepLinkOpensTheRightMapOrList() throws Exception {
		int before = server.requests().size();
		BoatListDeepLink link = Robolectric.buildActivity(BoatListDeepLink.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("welnovio://day-rent-boat"))).setup().get();
		// The deep link activity starts MapDisplay; that intent is opened here as the map's own
		// launch intent.
		MapDisplay map = open(shadowOf(link).getNextStartedActivity());
		assertEquals(1, (int) map.mapType);
		assertTrue(pins(map).contains("Hvar = boats : 2"));
		// Only request 1 is logged for the whole link-to-map path.
		assertEquals(Arrays.asList(1), requestsSince(before));
		// a link that names no map opens the last one shown
		prefs.edit().putString("typeofMap", "3").commit();
		assertEquals(3, (int) open(new Intent(Intent.ACTION_VIEW, Uri.parse("welnovio://harbour"))).mapType);
		// A link that ends with an id requests that one record and opens BoatList directly, so the
		// saved yacht file holds a single entry.
		link = Robolectric.buildActivity(BoatListDeepLink.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("welnovio://charter-yacht-boat/109"))).setup().get();
		idle();
		assertEquals(1, new ChartFileParser().parseLighthouses(
				listSaved(shadowOf(link).getNextStartedActivity(), "yachtData.dat")).size());
	}
}
