package com.welnovio.app;

import android.net.Uri;

/**
 * Holds the caption and URI of one image shown on the map.
 */
final class MapImageHolder
{
	String label;
	Uri imageUri;

	private MapImageHolder(MapDisplay md){};

	MapImageHolder(MapDisplay md, byte ignored)
	{
		this(md);
	}
}
