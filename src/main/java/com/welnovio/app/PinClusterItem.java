package com.welnovio.app;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One map pin. Fields that a constructor does not set keep Java defaults: null, 0, 0.0 or false.
 */
public final class PinClusterItem implements ClusterItem
{
	private String title;
	private String snippet;
	private LatLng position;
	private Bitmap icon;
	private int kind;
	private int index;
	private boolean favorite;
	private int priority;
	private float scale;
	private int rank;

	/**
	 * The boxed Integer and Boolean arguments are unboxed, so passing null throws
	 * NullPointerException.
	 */
	public PinClusterItem(Integer kind, Integer index, Boolean favorite) {
		this.kind = kind;
		this.index = index;
		this.favorite = favorite;
	}

	public PinClusterItem(Integer kind, Integer index, Boolean favorite, Bitmap icon) {
		this.kind = kind;
		this.index = index;
		this.favorite = favorite;
		this.icon = icon;
	}

	/**
	 * The scale argument is stored but has no getter here.
	 */
	public PinClusterItem(Integer kind, Integer index, Boolean favorite, LatLng latLong, String title, String snippet, float scale, int priority, int rank, Bitmap icon) {
		this.kind = kind;
		this.index = index;
		this.favorite = favorite;
		this.position = latLong;
		this.title = title;
		this.snippet = snippet;
		this.priority = priority;
		this.rank = rank;
		this.scale = scale;
		this.icon = icon;
	}

	public PinClusterItem(Integer kind, Integer index, Boolean favorite, LatLng latLong, String title, String snippet) {
		this.kind = kind;
		this.index = index;
		this.favorite = favorite;
		this.position = latLong;
		this.title = title;
		this.snippet = snippet;
	}

	public PinClusterItem(Integer kind, Integer index, Boolean favorite, LatLng latLong, String title, String snippet, Bitmap icon) {
		this.kind = kind;
		this.index = index;
		this.favorite = favorite;
		this.position = latLong;
		this.title = title;
		this.snippet = snippet;
		this.icon = icon;
	}

	@Override
	public final LatLng getPosition()
	{
		return position;
	}

	public final String getTitle()
	{
		return title;
	}

	public final String getSnippet()
	{
		return snippet;
	}

	public final Bitmap getIcon()
	{
		return icon;
	}

	public final int getType()
	{
		return kind;
	}

	public final int getId()
	{
		return index;
	}

	public final boolean isEmpty()
	{
		return favorite;
	}

	public final int getSkyCode()
	{
		return priority;
	}

	public final int getWindDirection()
	{
		return rank;
	}
}
