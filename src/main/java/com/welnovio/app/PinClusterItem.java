/*
 * Carries the data of one map marker for the Maps utility clustering library. Each constructor
 * fills a different subset of fields, and the rest keep Java defaults: null references, 0 and
 * false. The renderer picks the marker's look from getType. The cluster manager places and groups
 * the item by getPosition.
 */
package com.welnovio.app;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class PinClusterItem implements ClusterItem
{
	private String title;
	private String snippet;
	private LatLng position;
	private Bitmap icon;
	private int type;
	private int id;
	private boolean empty;
	private int skyCode;
	private float stationData;
	private int windDirection;

	/**
	 * Integer and Boolean arguments are unboxed, so passing null throws NullPointerException. This
	 * constructor and the next one leave position null.
	 */
	public PinClusterItem(Integer type, Integer id, Boolean empty) {
		this.type = type;
		this.id = id;
		this.empty = empty;
	}

	public PinClusterItem(Integer type, Integer id, Boolean empty, Bitmap icon) {
		this.type = type;
		this.id = id;
		this.empty = empty;
		this.icon = icon;
	}

	/**
	 * The stationData argument is stored but has no getter here.
	 */
	public PinClusterItem(Integer type, Integer id, Boolean empty, LatLng latLong, String title, String snippet, float stationData, int skyCode, int windDirection, Bitmap icon) {
		this.type = type;
		this.id = id;
		this.empty = empty;
		this.position = latLong;
		this.title = title;
		this.snippet = snippet;
		this.skyCode = skyCode;
		this.windDirection = windDirection;
		this.stationData = stationData;
		this.icon = icon;
	}

	public PinClusterItem(Integer type, Integer id, Boolean empty, LatLng latLong, String title, String snippet) {
		this.type = type;
		this.id = id;
		this.empty = empty;
		this.position = latLong;
		this.title = title;
		this.snippet = snippet;
	}

	public PinClusterItem(Integer type, Integer id, Boolean empty, LatLng latLong, String title, String snippet, Bitmap icon) {
		this.type = type;
		this.id = id;
		this.empty = empty;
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
		return type;
	}

	public final int getId()
	{
		return id;
	}

	public final boolean isEmpty()
	{
		return empty;
	}

	/**
	 * skyCode and windDirection are set only by the ten-argument constructor; items built any
	 * other way return 0.
	 */
	public final int getSkyCode()
	{
		return skyCode;
	}

	public final int getWindDirection()
	{
		return windDirection;
	}
}
