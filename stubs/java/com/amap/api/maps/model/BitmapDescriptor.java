// Stand-in for AMap 3D map SDK: com.amap.api.maps.model.BitmapDescriptor (a marker icon).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
