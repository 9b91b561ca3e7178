/*
 * Drives the Aladin chart activity under Robolectric against a local WebServer. The test derives
 * the expected top-left colour of each served image from WebServer.colorOf and its path. Each test
 * sets a last known GPS position, opens the activity for a chart type and waits until the shown
 * image has the expected colour. It then checks pixels where the position marker or dot should be.
 * Other tests cover animating through the downloaded hours, a missing frame unchecking the toggle,
 * and sharing the shown image. The server is started once for the class and stopped after its last
 * test.
 */
package com.welnovio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import web.WebServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AladinTest {
	/**
	 * The colour the tests expect at pixels inside the drawn position marker.
	 */
	private static final int MARKER = 0xffdc1e1e;

	@BeforeClass
	public static void startWeb() throws Exception {
		WebServer.start(80);
	}

	@AfterClass
	public static void stopWeb() {
		WebServer.stop();
	}

	@Before
	public void grant() {
		// Runs before each test, so storage reads as mounted and the location and storage
		// permissions are granted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private Aladin open(int type, double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// This becomes the GPS last known location, the position at which the marker is expected
		// to be drawn.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Intent intent = new Intent(app, Aladin.class).putExtra("typeOfChart", type);
		// setup takes the activity through creation, start and resume before returning it.
		return Robolectric.buildActivity(Aladin.class, intent).setup().get();
	}

	private static Bitmap shown(Aladin aladin) {
		// Returns null until the activity has set an image.
		return aladin.chartView.getDrawable() == null ? null : ((BitmapDrawable) aladin.chartView.getDrawable()).getBitmap();
	}

	/** Waits until the chart view shows the replacement's image of the path. */
	private static void awaitChart(final Aladin aladin, String path) throws Exception {
		// ORing in full alpha makes the value comparable with the ARGB int that getPixel returns.
		final int colour = 0xff000000 | WebServer.colorOf(path);
		PoiPhotosTest.await(path, () -> shown(aladin) != null && shown(aladin).getPixel(0, 0) == colour);
	}

	@Test
	public void eachChartTypeLoadsTheChosenHourWithThePositionDrawn() throws Exception {
		// type, latitude, longitude, and where the marker's bottom centre lands
		double[][] cases = {{0, 45, 14, 345.8, 434.8}, {1, 45, 14, 345.8, 434.8}, {2, 45.2, 14, 608.3, 500.6},
				{3, 44.3, 15.2, 542.3, 501.7}, {4, 43.5, 16.4, 543.3, 421.7}, {5, 42.65, 18.1, 804.4, 621}};
		// Indexed by chart type. After choosing navigation item 2, type 1 expects hour 18 and
		// every other type hour 09.
		String[] prefixes = {"/aladinHR/web_uv10_HRv8_", "/aladinHR/web_6h_ob_uk_", "/aladinHR/web_uv10_SENJ_",
				"/aladinHR/web_uv10_MASL_", "/aladinHR/web_uv10_SPLI_", "/aladinHR/web_uv10_DUBR_"};
		for (double[] c : cases) {
			int type = (int) c[0];
			Aladin aladin = open(type, c[1], c[2]);
			aladin.getSupportActionBar().setSelectedNavigationItem(2);
			awaitChart(aladin, prefixes[type] + (type == 1 ? "18" : "09") + "_e.gif");
			Bitmap chart = shown(aladin);
			// A point 20 px above the expected bottom centre must be marker-coloured, and one 3 px
			// below it must match the background. For type 0 at 45, 14, the values 345.8 and 434.8
			// truncate to 345 and 434, so (345, 414) is marker and (345, 437) is background.
			assertEquals(MARKER, chart.getPixel((int) c[3], (int) c[4] - 20));
			assertEquals(chart.getPixel(0, 0), chart.getPixel((int) c[3], (int) c[4] + 3));
			// The progress view is invisible once the chosen image is shown.
			assertEquals(View.INVISIBLE, aladin.progressView.getVisibility());
		}
	}

	@Test
	public void theWavesChartLoadsWithTheDotDrawn() throws Exception {
		Aladin aladin = open(6, 43.5, 16.4);
		aladin.getSupportActionBar().setSelectedNavigationItem(3);
		awaitChart(aladin, "/val12_j_e_7.png");
		// dot at 112 + 8.4 * 39.55, 613 - 11.5 * 39.5: green centre, white ring
		assertEquals(0xff00ff00, shown(aladin).getPixel(444, 159));
		assertEquals(0xffffffff, shown(aladin).getPixel(444 + 5, 159));
	}

	@Test
	public void theAnimationStepsThroughTheCachedFrames() throws Exception {
		final Aladin aladin = open(1, 45, 14);
		awaitChart(aladin, "/aladinHR/web_6h_ob_uk_06_e.gif");
		// Checking the toggle starts the frame download. Once that task has finished, the wake
		// lock must be held.
		aladin.animateToggle.performClick();
		PoiPhotosTest.await("download", () -> aladin.loadTask.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(aladin.wakeLock.isHeld());
		String[] hours = {"06", "12", "18"};
		for (String hour : hours) {
			// Main-looper time advances 100 ms to the first frame and then 1000 ms per frame. Each
			// step must show its hour label, that hour's image, and the marker at (345, 414),
			// which is 434 - 20 for this position.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hour.equals("06") ? 100 : 1000));
			assertEquals("Hours +" + hour, aladin.intervalLabel.getText().toString());
			assertEquals(0xff000000 | WebServer.colorOf("/aladinHR/web_6h_ob_uk_" + hour + "_e.gif"), shown(aladin).getPixel(0, 0));
			assertEquals(MARKER, shown(aladin).getPixel(345, 414));
		}
		// Unchecking releases the wake lock and hides the hour label.
		aladin.animateToggle.performClick();
		assertFalse(aladin.wakeLock.isHeld());
		assertEquals(View.GONE, aladin.intervalLabel.getVisibility());
	}

	@Test
	public void aMissingChartTurnsTheToggleOff() throws Exception {
		// One frame is made missing before the download and restored after it finishes, so other
		// tests are served it again.
		WebServer.setMissing("/aladinHR/web_6h_ob_uk_30_e.gif", true);
		final Aladin aladin = open(1, 45, 14);
		aladin.animateToggle.performClick();
		PoiPhotosTest.await("download", () -> aladin.loadTask.getStatus() == AsyncTask.Status.FINISHED);
		WebServer.setMissing("/aladinHR/web_6h_ob_uk_30_e.gif", false);
		assertFalse(aladin.animateToggle.isChecked());
		assertFalse(aladin.wakeLock.isHeld());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("web_6h_ob_uk_30_e.gif"));
	}

	@Test
	public void shareSendsTheShownImage() throws Exception {
		Aladin aladin = open(0, 45, 14);
		awaitChart(aladin, "/aladinHR/web_uv10_HRv8_03_e.gif");
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// The shadow resolver hands the activity this stream for this URI, and the send intent is
		// expected to carry the same URI.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(aladin.getContentResolver()).registerOutputStream(uri, sent);
		// Menu item 80 starts a chooser that wraps the ACTION_SEND intent.
		shadowOf(aladin).clickMenuItem(80);
		Intent chooser = shadowOf(aladin).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		Bitmap image = BitmapFactory.decodeByteArray(sent.toByteArray(), 0, sent.size());
		assertEquals(shown(aladin).getWidth(), image.getWidth());
		// Only the three lower bytes are compared, each within 12, so the written image need not
		// keep the pixel exactly.
		int expected = shown(aladin).getPixel(345, 414), got = image.getPixel(345, 414);
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals((expected >> shift) & 0xff, (got >> shift) & 0xff, 12);
	}
}
