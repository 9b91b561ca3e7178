/*
 * Customizes how the clustering library draws markers on MapDisplay's map. A single item gets the
 * title and snippet from its PinClusterItem, plus an icon chosen by its type: either the item's
 * own bitmap or a fixed drawable. A cluster marker gets an icon chosen by MapDisplay's mapType
 * and, for map type 4, by its weatherType. Both fields are read at render time, so a change
 * affects only markers drawn afterwards.
 */
package com.welnovio.app;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Iterator;

final class PinClusterRenderer extends DefaultClusterRenderer
{
	private MapDisplay mapDisplay;

	public PinClusterRenderer(MapDisplay mapDisplay)
	{
		// The base renderer needs the map and the cluster manager, so MapDisplay must create both
		// before it creates this renderer.
		super(mapDisplay.getApplicationContext(),mapDisplay.map,mapDisplay.clusterManager);
		this.mapDisplay = mapDisplay;
	}

	@Override
	protected final void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions)
	{
		// Every clustered item must be a PinClusterItem, or this cast throws ClassCastException.
		PinClusterItem p = (PinClusterItem)item;
		// you can customize the marker image using the markerOptions
		switch(p.getType())
		{
			// Types 0, 1, 2 and 22 draw the bitmap carried by the item, so those items must come
			// from a constructor that takes an icon.
			case 0  :  markerOptions.title(p.getTitle()).snippet(p.getSnippet()).icon(BitmapDescriptorFactory.fromBitmap(p.getIcon())); break; 
			case 1  :  markerOptions.title(p.getTitle()).snippet(p.getSnippet()).icon(BitmapDescriptorFactory.fromBitmap(p.getIcon())); break; 
			case 2  :  markerOptions.title(p.getTitle()).snippet(p.getSnippet()).icon(BitmapDescriptorFactory.fromBitmap(p.getIcon())); break; 
			// Types 3 and 4 ignore any bitmap on the item and use a fixed drawable.
			case 3  :  markerOptions.title(p.getTitle()).snippet(p.getSnippet()).icon(BitmapDescriptorFactory.fromResource(R.drawable.landtaxi)); break; 
			case 4  :  markerOptions.title(p.getTitle()).snippet(p.getSnippet()).icon(BitmapDescriptorFactory.fromResource(R.drawable.seataxi)); break; 
			case 22 :  
				markerOptions.title(p.getTitle()).snippet(p.getSnippet()).icon(BitmapDescriptorFactory.fromBitmap(p.getIcon()));
				// Only when weatherType is 2 is the marker made flat, so it lies on the map
				// surface and turns with the map instead of facing the camera.
				if(mapDisplay.weatherType == 2)
				markerOptions.flat(true);					
				break;
			case 100:  
				// Points of interest use the pinpoi icon; other kinds keep the default marker icon
				// and get no title or snippet.
				markerOptions.title(p.getTitle()).snippet(p.getSnippet()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pinpoi)); break; 
		}

	}

	@Override
	protected final void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions)
	{
		Iterator iterator = cluster.getItems().iterator();
		while(iterator.hasNext())
		{
			iterator.next();
		}

		if(mapDisplay.mapType == 4)
		{
			// A weatherType outside 0 to 5 sets no icon, so the cluster shows the plain default
			// marker rather than the library's count bubble.
			switch(mapDisplay.weatherType)
			{
				case 0:
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sky_weather)); 
					break;
				case 1: 
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.temp_weather)); 
					break;
				case 2: 
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wind_weather)); 
					break;
				case 3: 
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wind_speed_weather)); 
					break;
				case 4: 
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.humidity_weather)); 
					break;
				case 5: 
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pressure_weather)); 
					break;
				default:
					break;

			}
		}
		else if(mapDisplay.mapType == 2)
		{
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pop_up_taxi_icon));

		}

		else if(mapDisplay.mapType == 0)
		{
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pop_up_charter_icon));

		}

		else if(mapDisplay.mapType == 1)
		{
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pop_up_dayrent_icon));

		}

		else
		{
			// Any other mapType, such as 3, keeps the library's own count bubble.
			super.onBeforeClusterRendered(cluster,markerOptions);
		}
	}

	@Override
	protected final boolean shouldRenderAsCluster(Cluster cluster)
	{
		// Grouping follows the library's own size rule unchanged.
		return super.shouldRenderAsCluster(cluster);
	}
}
