/*
 * Plain holder for a zoom state (scale, focus point and scale type), all public and mutable; the
 * TouchImageView argument is not stored.
 */
package com.welnovio.app;

import android.widget.ImageView;

final class ZoomVariables {

	public float scale;

	public float focusX;

	public float focusY;

	public ImageView.ScaleType scaleType;

	public ZoomVariables(TouchImageView view, float scale, float focusX, float focusY, ImageView.ScaleType scaleType)
	{
		this.scale = scale;
		this.focusX = focusX;
		this.focusY = focusY;
		this.scaleType = scaleType;
	}

}
