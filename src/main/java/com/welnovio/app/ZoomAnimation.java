package com.welnovio.app;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Zooms a TouchImageView from its current zoom to a target zoom around a focus point over a short
 * time, one step per frame, then leaves the view's mode at NONE.
 */
final class ZoomAnimation implements Runnable {

	private static final float DURATION = 300;

	private TouchImageView view;
	private float startZoom;
	private float targetZoom;
	private float focusX;
	private float focusY;
	private boolean allowOvershoot;
	private long startTime;
	private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

	ZoomAnimation(TouchImageView view, float targetZoom, float focusX, float focusY, boolean allowOvershoot) {
		this.view = view;
		this.startZoom = view.currentZoom;
		this.targetZoom = targetZoom;
		this.focusX = focusX;
		this.focusY = focusY;
		this.allowOvershoot = allowOvershoot;
		this.startTime = SystemClock.uptimeMillis();
		view.touchMode = TouchMode.ANIMATE_ZOOM;
	}

	@Override
	public void run() {
		float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / DURATION);
		float zoom = startZoom + interpolator.getInterpolation(t) * (targetZoom - startZoom);
		// scaleImage multiplies the current zoom, so the step is the ratio to the zoom reached so far.
		view.scaleImage(zoom / view.currentZoom, focusX, focusY, allowOvershoot);
		view.setImageMatrix(view.matrix);
		if (t < 1f) {
			view.runAnimation(this);
		}
		else {
			view.touchMode = TouchMode.NONE;
		}
	}
}
