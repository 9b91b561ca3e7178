package com.welnovio.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An image view that fits its image in the view and lets the user zoom it (pinch or double tap,
 * between minZoom and maxZoom) and pan it (drag or fling) while it is larger than the view.
 * TouchDragListener receives every touch event and feeds the two detectors; the image is drawn
 * through matrix.
 */
public class TouchImageView extends ImageView {

	/**
	 * A listener set by a caller with setOnTouchListener; it sees each event before the view
	 * handles it.
	 */
	View.OnTouchListener userTouchListener;
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	TouchMode touchMode = TouchMode.NONE;
	Fling fling;
	Matrix matrix = new Matrix();

	int viewWidth;
	int viewHeight;
	/**
	 * 1 is the image fitted in the view; the zoom multiplies that size.
	 */
	float currentZoom = 1f;
	float minZoom = 1f;
	float maxZoom = 3f;

	private float[] values = new float[9];
	private int drawableWidth;
	private int drawableHeight;
	private float fitWidth;
	private float fitHeight;
	/**
	 * A zoom asked for before the view had a size; applied once it has one.
	 */
	private ZoomVariables pendingZoom;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this, (byte) 0));
		gestureDetector = new GestureDetector(context, new TapListener());
		setScaleType(ScaleType.MATRIX);
		super.setOnTouchListener(new TouchDragListener(this, (byte) 0));
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		userTouchListener = l;
	}

	/**
	 * A new image of the same size keeps the zoom and position, so the frames of an animation stay
	 * where the user put them; an image of another size is fitted again at zoom 1.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() != drawableWidth || d.getIntrinsicHeight() != drawableHeight) {
			fitImage();
		}
		else {
			setImageMatrix(matrix);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImage();
		if (pendingZoom != null) {
			ZoomVariables zoom = pendingZoom;
			pendingZoom = null;
			applyZoom(zoom);
		}
	}

	/**
	 * Shows the image fitted and centred at the given zoom of that fit (kept within the limits).
	 */
	public void setZoom(float scale) {
		applyZoom(new ZoomVariables(this, scale, 0.5f, 0.5f, getScaleType()));
	}

	/**
	 * The focus is a fraction of the view's width and height.
	 */
	private void applyZoom(ZoomVariables zoom) {
		if (viewWidth == 0 || viewHeight == 0) {
			pendingZoom = zoom;
			return;
		}
		fitImage();
		scaleImage(zoom.scale, viewWidth * zoom.focusX, viewHeight * zoom.focusY, false);
		setImageMatrix(matrix);
	}

	/**
	 * Scales the image to fit the view, centres it and sets the zoom to 1.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		drawableWidth = d.getIntrinsicWidth();
		drawableHeight = d.getIntrinsicHeight();
		float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
		fitWidth = scale * drawableWidth;
		fitHeight = scale * drawableHeight;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2);
		currentZoom = 1f;
		setImageMatrix(matrix);
	}

	float getImageWidth() {
		return fitWidth * currentZoom;
	}

	float getImageHeight() {
		return fitHeight * currentZoom;
	}

	/**
	 * Multiplies the zoom by deltaScale around the focus point, kept within minZoom..maxZoom, or
	 * within a quarter beyond them when allowOvershoot is set (a pinch snaps back at its end).
	 */
	void scaleImage(float deltaScale, float focusX, float focusY, boolean allowOvershoot) {
		float lower = minZoom;
		float upper = maxZoom;
		if (allowOvershoot) {
			lower = minZoom * 0.75f;
			upper = maxZoom * 1.25f;
		}
		float startZoom = currentZoom;
		currentZoom *= deltaScale;
		if (currentZoom > upper) {
			currentZoom = upper;
			deltaScale = upper / startZoom;
		}
		else if (currentZoom < lower) {
			currentZoom = lower;
			deltaScale = lower / startZoom;
		}
		matrix.postScale(deltaScale, deltaScale, focusX, focusY);
		fixTranslation();
	}

	/**
	 * A drag moves the image along an axis only while the image is larger than the view on it.
	 */
	float fixDragTranslation(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	/**
	 * Moves the image back so that it covers the view on each axis where it is larger, and centres
	 * it on each axis where it is smaller.
	 */
	void fixTranslation() {
		matrix.getValues(values);
		float fixX = fixTrans(values[Matrix.MTRANS_X], viewWidth, getImageWidth());
		float fixY = fixTrans(values[Matrix.MTRANS_Y], viewHeight, getImageHeight());
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
	}

	private float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	/**
	 * Runs one step of an animation on the next frame (about 60 a second).
	 */
	void runAnimation(Runnable step) {
		postDelayed(step, 1000 / 60);
	}

	/**
	 * Double tap zooms to maxZoom at the tapped point, or back to minZoom when zoomed in; a fling
	 * lets the image coast.
	 */
	private final class TapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (touchMode != TouchMode.NONE) {
				return false;
			}
			float targetZoom = currentZoom > minZoom ? minZoom : maxZoom;
			runAnimation(new ZoomAnimation(TouchImageView.this, targetZoom, e.getX(), e.getY(), false));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (fling != null) {
				fling.cancelFling();
			}
			fling = new Fling((int) velocityX, (int) velocityY);
			runAnimation(fling);
			return true;
		}
	}

	/**
	 * Moves the image on after a fling, slowing down, within the range where it still covers the
	 * view; a new touch stops it.
	 */
	final class Fling implements Runnable {

		private OverScroller scroller;
		private int lastX;
		private int lastY;

		Fling(int velocityX, int velocityY) {
			touchMode = TouchMode.FLING;
			scroller = new OverScroller(getContext());
			matrix.getValues(values);
			lastX = (int) values[Matrix.MTRANS_X];
			lastY = (int) values[Matrix.MTRANS_Y];
			int minX = lastX;
			int maxX = lastX;
			int minY = lastY;
			int maxY = lastY;
			if (getImageWidth() > viewWidth) {
				minX = viewWidth - (int) getImageWidth();
				maxX = 0;
			}
			if (getImageHeight() > viewHeight) {
				minY = viewHeight - (int) getImageHeight();
				maxY = 0;
			}
			scroller.fling(lastX, lastY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		void cancelFling() {
			scroller.forceFinished(true);
			touchMode = TouchMode.NONE;
		}

		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				if (fling == this) {
					fling = null;
					if (touchMode == TouchMode.FLING) {
						touchMode = TouchMode.NONE;
					}
				}
				return;
			}
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			matrix.postTranslate(x - lastX, y - lastY);
			fixTranslation();
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
			runAnimation(this);
		}
	}
}
