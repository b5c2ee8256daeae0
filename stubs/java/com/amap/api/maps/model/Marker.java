// Stand-in for AMap 3D map SDK: com.amap.api.maps.model.Marker (a pin added to an AMap).
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;
    private Object object;

    /** owner is the marker list of the map the marker was added to. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** No info window is ever drawn, so there is nothing to hide. */
    public void hideInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
    }
}
