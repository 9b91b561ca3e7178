/*
 * Drives a TouchImageView with hand-built touch events in a 400 by 400 frame that shows a 200 by
 * 100 bitmap, then checks the current zoom and the translation held in the view's matrix. touch
 * turns pairs of coordinates into one multi-pointer MotionEvent and moves a shared clock forward
 * by the gap it is given, so gesture detection sees real timing between taps. After each gesture
 * the main looper is idled, so animated zooms and flings finish before the assertions read the
 * matrix.
 */
package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
	private TouchImageView view;
	/**
	 * Event clock in milliseconds; it starts at the fixed downTime of 1000 that every event is
	 * given, and each touch call adds its gap before sending.
	 */
	private long time = 1000;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		view = new TouchImageView(activity);
		frame.addView(view, new FrameLayout.LayoutParams(400, 400));
		activity.setContentView(frame);
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idle(); // fitted: 400 x 200, 100 from the top
	}

	private void touch(int action, long dt, float... xy) {
		// The varargs hold x, y pairs, so six floats make three pointers with ids 0, 1 and 2; an
		// odd trailing value is dropped.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
			c[i].pressure = 1;
			c[i].size = 1;
		}
		time += dt;
		// Apart from time and the pointers, every field is fixed: no meta or button state,
		// precision 1, device 0, no edge flags, a touchscreen source.
		view.dispatchTouchEvent(MotionEvent.obtain(1000, time, action, n, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private void doubleTap(float x, float y) {
		// The 500 ms gap keeps this first tap apart from any earlier gesture; the 100 ms between
		// the first up and the second down lies inside Android's double-tap timeout, so the two
		// taps count as a double tap.
		touch(MotionEvent.ACTION_DOWN, 500, x, y);
		touch(MotionEvent.ACTION_UP, 50, x, y);
		touch(MotionEvent.ACTION_DOWN, 100, x, y);
		touch(MotionEvent.ACTION_UP, 50, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private float[] translation() {
		float[] v = new float[9];
		view.matrix.getValues(v);
		return new float[] {v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
	}

	@Test
	public void doubleTapZoomsToTheMaximumAndBack() {
		doubleTap(100, 150);
		assertEquals(view.maxZoom, view.currentZoom, 0.001f);
		// 1200 x 600 around the tapped point, kept over the whole view
		assertEquals(-200, translation()[0], 1f);
		assertTrue(translation()[1] <= 0 && translation()[1] >= 400 - 600);
		doubleTap(200, 200);
		assertEquals(view.minZoom, view.currentZoom, 0.001f);
		// Back at minimum zoom the image is centred again, 100 from the top as after setUp.
		assertEquals(100, translation()[1], 1f);
	}

	@Test
	public void pinchPastTheMaximumSnapsBackAndADragStopsAtTheEdge() {
		// Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
		// events refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 0, 50, 200);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 50, 200, 350, 200);
		// The fingers start 300 apart and end 2100 apart, seven times the distance; the zoom is
		// expected to stop at 1.25 times the maximum while the fingers are down.
		for (int spread : new int[] {20, 300, 600, 900})
			touch(MotionEvent.ACTION_MOVE, 10, 50 - spread, 200, 350 + spread, 200);
		assertEquals(view.maxZoom * 1.25f, view.currentZoom, 0.001f);
		// The pointer-up event still lists both fingers; the final ACTION_UP lists only the one
		// left down.
		touch(MotionEvent.ACTION_POINTER_UP | second, 10, -850, 200, 1250, 200);
		touch(MotionEvent.ACTION_UP, 10, -850, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(view.maxZoom, view.currentZoom, 0.001f);

		// A drag of 1000 pixels down and right is more than the zoomed image can move, so it has
		// to stop with the image's left and top edges on the view's edges, a translation of 0, 0.
		touch(MotionEvent.ACTION_DOWN, 500, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 1200, 1200);
		touch(MotionEvent.ACTION_UP, 100, 1200, 1200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, translation()[0], 0.5f);
		assertEquals(0, translation()[1], 0.5f);
		touch(MotionEvent.ACTION_DOWN, 500, 1000, 1000);
		touch(MotionEvent.ACTION_MOVE, 100, -2000, -2000);
		touch(MotionEvent.ACTION_UP, 100, -2000, -2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Dragging the other way stops with the right and bottom edges on the view: 400 - 1200 =
		// -800 and 400 - 600 = -200.
		assertEquals(400 - 1200, translation()[0], 0.5f);
		assertEquals(400 - 600, translation()[1], 0.5f);
	}
}
