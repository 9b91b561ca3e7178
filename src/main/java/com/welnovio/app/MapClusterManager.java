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
		// markerItems must map each marker to a PinClusterItem, or this cast fails.
		PinClusterItem cluster_item = (PinClusterItem) mapDisplay.markerItems.get(marker);
		// Only non-empty items of kind 1 (regions) request their boats; everything else uses the
		// default behavior.
		if( cluster_item != null &&(cluster_item.getType() == 1) && !cluster_item.isEmpty())
			mapDisplay.requestRegionBoats(cluster_item.getId());
		else
			super.onInfoWindowClick(marker);
	}

	@Override
	public final boolean onMarkerClick(Marker marker){
		// Hides the map toolbar on every marker tap before the default handling runs.
		mapDisplay.uiSettings.setMapToolbarEnabled(false);
		return super.onMarkerClick(marker);
	}

}
