// Stand-in for the map clustering library's ClusterItem (its library needs the real map SDK): one item placed on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
