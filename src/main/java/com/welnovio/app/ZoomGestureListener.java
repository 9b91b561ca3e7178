/*
 * Turns pinch gestures from a ScaleGestureDetector into zoom changes on a TouchImageView, and sets
 * its touchMode so that TouchDragListener skips dragging while a pinch is active. Each scale step
 * passes the detector's factor and focus to scaleImage. When the pinch ends, a zoom left above
 * maxZoom or below minZoom is animated back to that limit around the centre of the view.
 */
package com.welnovio.app;

import android.view.ScaleGestureDetector;

final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private TouchImageView view;
	
	private ZoomGestureListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		view.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
		return true;
	}
	
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        view.touchMode = TouchMode.ZOOM;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        view.touchMode = TouchMode.NONE;
        float targetZoom = view.currentZoom;
        
        //If the zoom went past its limits, animate back to the nearest
        //limit.
        boolean needsZoom = false;
        // Example: with maxZoom 3, a currentZoom of 3.4 animates back to 3; a zoom within the
        // limits starts no animation.
        if (view.currentZoom > view.maxZoom) {
            targetZoom = view.maxZoom;
            needsZoom = true;
        } else if(view.currentZoom < view.minZoom) {
        	targetZoom = view.minZoom;
        	needsZoom = true;
        }

        if (needsZoom)
        {
        	ZoomAnimation zoomAnim = new ZoomAnimation(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
        	view.runAnimation(zoomAnim);
        }
    }
	
	ZoomGestureListener(TouchImageView touchImageView, byte b) {
		this(touchImageView);
	}
}
