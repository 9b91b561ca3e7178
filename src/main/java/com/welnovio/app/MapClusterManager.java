/*
 * Cluster manager for MapDisplay's map that sends info-window taps on non-empty region pins to
 * MapDisplay and turns off the map toolbar when a marker is tapped.
 */
package com.welnovio.app;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

final class MapClusterManager<T extends ClusterItem> extends ClusterManager<T> {
	private MapDisplay mapDisplay;

	public MapClusterManager(MapDisplay mapDisplay, Context context, GoogleMap map){
		super(context, map);
		this.mapDisplay = mapDisplay;
	}

	@Override
	public final void onInfoWindowClick(Marker marker){
		// markerItems maps each marker to its item; a marker missing from it gives null and takes
		// the default path.
		PinClusterItem item = mapDisplay.markerItems.get(marker);
		// Only non-empty items of kind 1 (regions) request their boats; everything else uses the
		// default behavior.
		if( item != null &&(item.getType() == 1) && !item.isEmpty())
			mapDisplay.requestRegionBoats(item.getId());
		else
			super.onInfoWindowClick(marker);
	}

	@Override
	public final boolean onMarkerClick(Marker marker){
		// Runs before the default handling, whose result tells whether the click was consumed.
		mapDisplay.uiSettings.setMapToolbarEnabled(false);
		return super.onMarkerClick(marker);
	}

}
