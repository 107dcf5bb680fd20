package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A driving route found by AbstractRouting: the points of its path, in order.
 */
public class Route {
    private final List<LatLng> points;

    public Route(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
