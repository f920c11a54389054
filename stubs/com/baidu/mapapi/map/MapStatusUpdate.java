// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change to the map centre and/or zoom, applied at once.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target; // null: keep the current centre
    private final Float zoom;    // null: keep the current zoom

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom);
    }
}
