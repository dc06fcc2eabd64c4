// Stand-in for the Baidu map SDK's BaiduMap: the map renderer is not rebuilt; the map keeps what it
// is told (centre, zoom, overlays, the location dot).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public boolean myLocationEnabled;
    public LatLng center;
    public float zoom;
    public MyLocationData myLocationData;
    public final List<CircleOptions> overlays = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The change applies at once here; the SDK animates it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update.center != null) {
            center = update.center;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void addOverlay(CircleOptions options) {
        overlays.add(options);
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }
}
