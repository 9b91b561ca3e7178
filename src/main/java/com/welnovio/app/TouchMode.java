package com.welnovio.app;

/**
 * What a TouchImageView is doing with the current gesture: nothing, panning, pinching, coasting
 * after a fling, or running a zoom animation.
 */
enum TouchMode {
	NONE,
	DRAG,
	ZOOM,
	FLING,
	ANIMATE_ZOOM
}
