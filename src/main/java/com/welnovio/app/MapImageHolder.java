package com.welnovio.app;

import android.net.Uri;

/**
 * Holds the label and app-indexing URI of the map screen.
 */
final class MapImageHolder
{
	String label;
	Uri appUri;

	private MapImageHolder(MapDisplay md){};

	MapImageHolder(MapDisplay md, byte ignored)
	{
		this(md);
	}
}
