/*
 * Handles one-finger panning for a TouchImageView by changing that view's fields directly. Each
 * event goes first to the view's optional user listener, then to its scale and gesture detectors,
 * and only afterwards to the drag logic. The drag logic runs unless touchMode is ZOOM. The view's
 * matrix is applied and the event is consumed in every case.
 */
package com.welnovio.app;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchDragListener implements View.OnTouchListener  {
	
	private PointF lastTouch;
	private TouchImageView view;
	
	private TouchDragListener(TouchImageView imageView) {
		view = imageView;
		lastTouch = new PointF();
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
		if (view.userTouchListener != null)
    		view.userTouchListener.onTouch(v, event);
    	
		// The detectors run before the mode check, so a pinch that starts on this event has
		// already set ZOOM through ZoomGestureListener, and the drag branch is skipped.
		view.scaleDetector.onTouchEvent(event);
        view.gestureDetector.onTouchEvent(event);
        PointF touch = new PointF(event.getX(), event.getY());
        if (view.touchMode == TouchMode.NONE || 
        		view.touchMode == TouchMode.DRAG ||
        		view.touchMode == TouchMode.FLING )
        {
            switch (event.getAction())
            {
                // A new press cancels any running fling and starts a drag anchored at this point.
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(touch);
                    if (view.fling != null)
                    	view.fling.cancelFling();
                    view.touchMode = TouchMode.DRAG;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (view.touchMode == TouchMode.DRAG)
                    {
                        float xDiff = touch.x - lastTouch.x;
                        float yDiff = touch.y - lastTouch.y;
                        // The raw deltas are clamped against the view size and the image size
                        // before the translation is applied; for example, a move from (100,50) to
                        // (130,40) gives 30 and -10 before clamping.
                        xDiff = view.fixDragTranslation(xDiff, view.viewWidth, view.getImageWidth());
                        yDiff = view.fixDragTranslation(yDiff, view.viewHeight, view.getImageHeight());
                        view.matrix.postTranslate(xDiff, yDiff);
                        view.fixTranslation();
                        lastTouch.set(touch.x, touch.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    view.touchMode = TouchMode.NONE;
                    break;
                    
                default:
                	break;
            }
        }

        view.setImageMatrix(view.matrix);
		return true;
	}
	
	TouchDragListener(TouchImageView touchImageView, byte b) {
		this(touchImageView);
	}
}
