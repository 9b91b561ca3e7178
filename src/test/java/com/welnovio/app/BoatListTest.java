/*
 * Drives the list activity that shows yachts, boats, land and sea transfers and points of
 * interest, and the screens it opens, against a local HarborServer. setUp starts the server, loads
 * its program data into the application and builds a plain host activity. open sends a pin request
 * through PinUtils, waits with started until that request launches a BoatList, then builds and
 * idles it. Tests read texts, visibilities and drawables, click menu items and dialog buttons, and
 * check started intents, preferences and what the server recorded. Preferences a test depends on
 * are written before its list is opened.
 */
package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import harbor.HarborServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * MountedApp replaces the application class so that storage reads as mounted during
 * GlobalVariables' own start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BoatListTest.MountedApp.class)
public class BoatListTest {
	/** The app started with its external storage mounted, as the lists need. */
	public static class MountedApp extends GlobalVariables {
		@Override
		public void onCreate() {
			// Set before super.onCreate so the state already holds while the application starts.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	private HarborServer server;
	private Activity host;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, stopped in tearDown, so requests() and enquiries() come from
		// this test's instance.
		server = HarborServer.start(HarborServer.PORT);
		((GlobalVariables) RuntimeEnvironment.getApplication()).loadProgramData(server.data().programData());
		// The plain Activity is the context that sends pin requests and reads the default
		// preferences.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Asks for a category's records by id, as the favourites do, and opens the list it starts. */
	private BoatList open(int request, Integer... ids) throws Exception {
		// In these tests, request 15 leads to yacht pages, 26 to boat pages, 35 to land transfers,
		// 45 to sea transfers and 55 to a point of interest.
		PinUtils.sendPinRequest(new ArrayList<Integer>(Arrays.asList(ids)), request, host);
		// The request completes asynchronously. started waits for the BoatList intent, and idled
		// lets queued main-thread work such as page loading run before any check.
		return idled(Robolectric.buildActivity(BoatList.class, started(BoatList.class)).setup().get());
	}

	private static <T extends Activity> T idled(T activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Intent started(Class<?> activity) throws Exception {
		// Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper each round.
		// Intents for other activities are taken off the queue and dropped.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(activity.getName()))
				return intent;
			Thread.sleep(25);
		}
		// fail throws an AssertionError, so return null is never reached.
		fail(activity.getSimpleName() + " not started");
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view on the page the pager shows, not on a page it keeps beside it. */
	private static String pageText(BoatList list, int id) {
		// instantiateItem returns the fragment already made for the current position, so the text
		// comes from the shown page. findViewById on the activity could find the kept neighbour's
		// view instead.
		Object page = list.boatPager.getAdapter().instantiateItem(list.boatPager, list.boatPager.getCurrentItem());
		return ((TextView) ((Fragment) page).getView().findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int drawn(Activity a, int id) {
		// The resource id the shadow recorded for the drawable, which tells an off image from
		// another image.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void click(int button) {
		// Clicks a button of the newest alert dialog, then idles so the click's work is done
		// before the next check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void yachtPagesShowTheServedYachts() throws Exception {
		BoatList list = open(15, 101, 102);
		View indicator = list.findViewById(R.id.pageIndicator);
		// Child 2 of the indicator holds the position text, 1 of 2 for the two ids asked for.
		assertEquals("1 of 2", ((TextView) ((LinearLayout) indicator).getChildAt(2)).getText().toString());
		assertEquals("Luna", text(list, R.id.tvCharterBoatName));
		// By default prices show grouped digits and the euro sign.
		assertEquals("1,900 \u20ac", text(list, R.id.tvCharterWeeklyPrice));
		assertEquals("Split", text(list, R.id.tvCharterHomePort));
		assertEquals("Adria Sail Charter", text(list, R.id.tvCharterCompanyName));
		assertEquals("4 10 3 No 2016", text(list, R.id.tvCharterCabins) + " " + text(list, R.id.tvCharterBerths) + " "
				+ text(list, R.id.tvCharterHeads) + " " + text(list, R.id.tvCharterCrewed) + " " + text(list, R.id.tvCharterBuilt));
		assertEquals("14.27 m 7 knt 9 knt", text(list, R.id.tvCharterLenght) + " " + text(list, R.id.tvCharterCruisingSpeed)
				+ " " + text(list, R.id.tvCharterMaxSpeed));
		assertTrue(shown(list, R.id.ivFlagEn) && shown(list, R.id.ivFlagDe) && shown(list, R.id.ivFlagHr));
		assertTrue(!shown(list, R.id.ivFlagFr) && !shown(list, R.id.ivFlagCg));
		assertTrue(shown(list, R.id.ivCharterInsuranceYachtpool) && !shown(list, R.id.ivCharterInsurancePantaenius));
		assertNotNull(((ImageView) list.findViewById(R.id.ivCharterBoatImage)).getDrawable());
	}

	@Test
	public void otherCategoriesShowTheirPages() throws Exception {
		// dollars and feet: 220 EUR at the served EUR and USD rates, 6.05 m, 15 l and 150 l
		prefs.edit().putString("currency", "1").putString("units", "1").commit();
		// With currency and units both set to 1, the page shows dollars, feet and gallons. For
		// example, 6.05 m shows as 19.8 ft, and 15 l and 150 l show as 4 gal and 40 gal.
		BoatList boats = open(26, 2001);
		assertEquals("Quicksilver Activ 605 Open 235 $ Hvar Hvar Boats d.o.o. 7 19.8 ft 22 knt 35 knt 4 gal 40 gal",
				text(boats, R.id.tvBoatName) + " " + text(boats, R.id.tvDailyPrice) + " " + text(boats, R.id.tvHomePort)
				+ " " + text(boats, R.id.tvOwner) + " " + text(boats, R.id.tvMaxPersons) + " " + text(boats, R.id.tvLenght)
				+ " " + text(boats, R.id.tvCruzingSpeed) + " " + text(boats, R.id.tvMaxSpeed) + " "
				+ text(boats, R.id.tvAvgFuelCons) + " " + text(boats, R.id.tvFuelTank));
		assertTrue(shown(boats, R.id.ivFlagIt) && !shown(boats, R.id.ivFlagFr));
		assertNotNull(((ImageView) boats.findViewById(R.id.boatImage)).getDrawable());

		BoatList land = open(35, 3001);
		assertEquals("Dalmatia Transfers", text(land, R.id.tvLandTaxiCompany));
		// drawn compares resource ids: the luxury car shows its _off drawable, while the minibus
		// shows the plain one.
		assertEquals(R.drawable.luxury_car_off, drawn(land, R.id.ivLuxuryCar));
		assertEquals(R.drawable.minibus, drawn(land, R.id.ivMiniBus));
		assertTrue(shown(land, R.id.ivFlagDe) && !shown(land, R.id.ivFlagRu));

		BoatList sea = open(45, 4001);
		assertEquals("Colnago 35 Open Split Sea Transfers 12", text(sea, R.id.tvSeaTaxiName) + " "
				+ text(sea, R.id.tvSeaTaxiCompany) + " " + text(sea, R.id.tvSeaTaxiMaxPerson));
		assertTrue(shown(sea, R.id.ivFlagFr) && !shown(sea, R.id.ivFlagJp));
		assertNotNull(((ImageView) sea.findViewById(R.id.ivSeaTaxiImage)).getDrawable());

		BoatList poi = open(55, 10001);
		assertEquals("ACI Marina Split", text(poi, R.id.tvPoiName));
	}

	@Test
	public void bigImageIsFetchedOnceAndShownInSlices() throws Exception {
		BoatList list = open(15, 101);
		list.findViewById(R.id.ivCharterBoatImage).performClick();
		Intent intent = started(DisplayBigImages.class);
		// The server recorded request 13 for the first click on the image.
		assertTrue(server.requests().contains(13));
		DisplayBigImages images = Robolectric.buildActivity(DisplayBigImages.class, intent).setup().get();
		// one 480 x 320 slice for each whole 480 px of the saved image's width
		Bitmap big = ImageUtils.loadBitmap(intent.getStringExtra("fileName"));
		// The adapter makes width / 480 pages.
		assertEquals(big.getWidth() / 480, ((ViewPager) images.findViewById(R.id.viewpager)).getAdapter().getCount());

		list.findViewById(R.id.ivCharterBoatImage).performClick();
		// A second click reuses the saved file: the fileName extra is the same and the server
		// still has only one request 13.
		assertEquals(intent.getStringExtra("fileName"), started(DisplayBigImages.class).getStringExtra("fileName"));
		assertEquals(1, Collections.frequency(server.requests(), 13));

		// a wide picture: one slice for each whole 480 px, the rest of the width unused
		File wide = new File(list.getExternalFilesDir("img"), "wide.png");
		FileOutputStream out = new FileOutputStream(wide);
		Bitmap.createBitmap(1000, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		images = Robolectric.buildActivity(DisplayBigImages.class, new Intent().putExtra("fileName", wide.getPath()))
				.setup().get();
		// 1000 / 480 gives 2 pages, and the remaining 40 px are not shown.
		assertEquals(2, ((ViewPager) images.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void priceListShowsEachPeriodWithItsPrice() throws Exception {
		BoatList list = open(15, 101);
		list.findViewById(R.id.btPrices).performClick();
		PriceList prices = Robolectric.buildActivity(PriceList.class, started(PriceList.class)).setup().get();
		// The served price list for this yacht has five periods.
		assertEquals(5, prices.getListAdapter().getCount());
		View row = prices.getListAdapter().getView(0, null, prices.getListView());
		assertEquals("Apr 3, 2027 - May 28, 2027", ((TextView) row.findViewById(R.id.tvPriceDates)).getText().toString());
		assertEquals("1,900 \u20ac", ((TextView) row.findViewById(R.id.tvPriceAmaunt)).getText().toString());

		// The price notice dialog comes up with the list. Checking its box and pressing its button
		// stores price_notice as false.
		Dialog notice = ShadowDialog.getLatestDialog();
		((CheckBox) notice.findViewById(R.id.chkNotice)).setChecked(true);
		notice.findViewById(R.id.btNotice).performClick();
		assertTrue(!prefs.getBoolean("price_notice", true));
	}

	@Test
	public void detailsShowTheServedText() throws Exception {
		BoatList list = open(26, 2002);
		// Menu item 20 opens the details screen, which shows the served description.
		shadowOf(list).clickMenuItem(20);
		DetailsDisplay details = Robolectric.buildActivity(DetailsDisplay.class, started(DetailsDisplay.class)).setup().get();
		assertEquals("Zodiac Medline 580 RIB, 150 hp.", text(details, R.id.tvDetails));
	}

	@Test
	public void favouriteIsAddedAndRemoved() throws Exception {
		BoatList list = open(15, 101, 102);
		// Menu item 30 followed by the positive button adds the current yacht. Doing it again on
		// page 2 adds the second yacht.
		shadowOf(list).clickMenuItem(30);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(101), PinUtils.loadIdList("yacht", list));
		list.boatPager.setCurrentItem(1);
		shadowOf(list).clickMenuItem(30);
		click(AlertDialog.BUTTON_POSITIVE);

		// With isFavorites set, a BoatList started without an intent shows the saved favourites.
		prefs.edit().putBoolean("isFavorites", true).commit();
		BoatList favourites = idled(Robolectric.buildActivity(BoatList.class).setup().get());
		assertEquals("Luna", pageText(favourites, R.id.tvCharterBoatName));
		assertTrue(shown(favourites, R.id.ivInFavorites));
		// Menu item 40 removes the shown yacht. The adapter drops to one page and the remaining
		// favourite comes into view.
		shadowOf(favourites).clickMenuItem(40);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(102), PinUtils.loadIdList("yacht", favourites));
		assertEquals(1, favourites.boatPager.getAdapter().getCount());
		assertEquals("Stella Maris", pageText(favourites, R.id.tvCharterBoatName));
	}

	@Test
	public void shareSendsTheRecordLink() throws Exception {
		BoatList list = open(45, 4001);
		// Menu item 50 starts a chooser. Its send intent carries the record's link as text and a
		// subject naming the record.
		shadowOf(list).clickMenuItem(50);
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://deeplink.me/marina.example/sea-transfer-taxi/4001", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Shared, Colnago 35 Open from SeaHire app", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void contactButtonsMailCallOrOpenTheForm() throws Exception {
		// CALL_PHONE is granted so that the neutral button can start the dial intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		BoatList list = open(15, 101);
		// Menu item 90 offers contact choices. The negative button opens mail with an encoded
		// mailto address and subject. The neutral button dials, and the positive button stores
		// EType and ItemID and opens the calendar form.
		shadowOf(list).clickMenuItem(90);
		click(AlertDialog.BUTTON_NEGATIVE);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:info%40adriasail.example?subject=Enquiry%20from%20Luna", mail.getDataString());

		shadowOf(list).clickMenuItem(90);
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("tel:+385 21 555 100", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		shadowOf(list).clickMenuItem(90);
		click(AlertDialog.BUTTON_POSITIVE);
		started(CalendarDisplay.class);
		assertEquals("1/101", prefs.getString("EType", "") + "/" + prefs.getString("ItemID", ""));
	}

	@Test
	public void fastEnquirySendsTheStoredDates() throws Exception {
		// The start date is stored in milliseconds. The expected second date lies seven days after
		// the first, while duration holds 6.
		long start = 1811548800000L; // 2027-05-29 00:00 UTC
		prefs.edit().putLong("date1", start).putString("duration", "6").putString("email", "ana@example.org")
				.putString("nameFirst", "Ana").putString("nameLast", "Horvat").commit();
		BoatList list = open(15, 101);
		// Menu item 5 followed by the negative button sends one enquiry to the server, after which
		// a BoatList is started.
		shadowOf(list).clickMenuItem(5);
		click(AlertDialog.BUTTON_NEGATIVE);
		started(BoatList.class);
		List<HarborServer.Enquiry> enquiries = server.enquiries();
		assertEquals(1, enquiries.size());
		assertEquals("1 101 ana@example.org", enquiries.get(0).get("type") + " " + enquiries.get(0).get("itemId") + " "
				+ enquiries.get(0).get("email"));
		assertEquals("2027-05-29T00:00 2027-06-05T00:00", enquiries.get(0).get("dateOneUtc") + " "
				+ enquiries.get(0).get("dateTwoUtc"));
	}
}
