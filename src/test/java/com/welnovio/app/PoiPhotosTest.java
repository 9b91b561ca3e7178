/*
 * Checks that a POI page turns the chosen radius into a box of coordinates around the POI, and
 * that the photo screen shows only photos inside that box or closes with a toast when there are
 * none. The first test writes PoiData.dat by hand, builds BoatList, picks the second radius and
 * taps the photo button. It then compares the started intent's x1, x2, y1 and y2 extras with the
 * expected box and opens Panoramio_Image_Display with that intent. Photo loading runs off the main
 * thread, so await polls a condition while idling the looper.
 */
package com.welnovio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import panoramio.PanoramioPhoto;

@RunWith(RobolectricTestRunner.class)
public class PoiPhotosTest {

	/**
	 * Up to 200 rounds of idle, check and a 25 ms sleep, about five seconds in total; the
	 * condition is checked after each idle, so work posted back to the main thread counts.
	 */
	static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out: " + what);
	}

	private Panoramio_Image_Display open(Intent intent) {
		return Robolectric.buildActivity(Panoramio_Image_Display.class, intent).setup().get();
	}

	/** PoiData.dat with one POI, "Riva", a sight (type 11) at 43.5075 N 16.4392 E. */
	private static void writePoi() throws Exception {
		// Written little-endian into a 200-byte buffer, which is enough for this one record;
		// putChar writes each name character as two bytes.
		ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(1).putInt(42).putInt(11).putFloat(43.5075f).putFloat(16.4392f);
		b.putInt(4).putChar('R').putChar('i').putChar('v').putChar('a').putInt(0).putInt(0).put((byte) 0).putInt(0).putInt(0);
		for (int i = 0; i < 10; i++)
			b.putInt(0);
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("PoiData.dat", 0);
		// Only the first position() bytes go to the file, so it ends right after the record
		// instead of carrying trailing zeros.
		out.write(b.array(), 0, b.position());
		out.close();
	}

	@Test
	public void aPoiPageOpensThePhotosInsideTheChosenRadiusAndOnlyThose() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The pin type preference is stored before BoatList is built, so the list reads it when it
		// is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("typeOfPinSelected", "20").commit();
		writePoi();
		BoatList list = Robolectric.buildActivity(BoatList.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) list.findViewById(R.id.spRadius)).setSelection(1); // 200 m
		list.findViewById(R.id.ibPanoramio).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Panoramio_Image_Display.class.getName(), intent.getComponent().getClassName());
		// These are the POI at 43.5075 N 16.4392 E plus or minus 200 m: 0.0018 degrees of latitude
		// is about 200 m, and at this latitude 0.00248 degrees of longitude is about 200 m too; y1
		// is the northern edge and y2 the southern.
		float[] expected = {16.43672f, 16.44168f, 43.50930f, 43.50570f};
		String[] keys = {"x1", "x2", "y1", "y2"};
		for (int i = 0; i < 4; i++)
			assertEquals(keys[i], expected[i], intent.getFloatExtra(keys[i], 0), 0.00002f);
		assertEquals("200 meters", intent.getStringExtra("radius"));

		// split_1 and split_2 are inside, split_3 (16.4480 E) is not
		final Panoramio_Image_Display display = open(intent);
		// The pager stays null until the photo list has loaded, so its presence marks the end of
		// the search.
		await("photos", () -> display.pager != null);
		assertEquals(2, display.pager.getAdapter().getCount());
		List<String> names = new ArrayList<String>();
		for (PanoramioPhoto photo : display.photos)
			names.add(photo.getPhotoUrl().replaceAll(".*/", ""));
		assertEquals("[split_1.png, split_2.png]", names.toString());
		final TouchImageView image = (TouchImageView) display.pager.getChildAt(0).findViewById(R.id.image);
		// A second wait is needed because each image is decoded after the pager exists; once the
		// image is in place, the loading view must be gone.
		await("photo shown", () -> image.getDrawable() != null);
		assertEquals(View.GONE, display.pager.getChildAt(0).findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void anAreaWithoutPhotosShowsTheToastAndCloses() throws Exception {
		// This box uses the same order as the computed one, with y1 north of y2, and no photo
		// falls inside it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Panoramio_Image_Display.class).putExtra("x1", 15.0f)
				.putExtra("x2", 15.01f).putExtra("y1", 43.01f).putExtra("y2", 43.0f);
		final Panoramio_Image_Display display = open(intent);
		await("closed", () -> display.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No photos"));
		// When the page closes for lack of photos it never creates the pager.
		assertEquals(null, display.pager);
	}
}
