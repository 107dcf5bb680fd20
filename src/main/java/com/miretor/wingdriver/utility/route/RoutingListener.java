package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Progress of a RouteRequest, reported on the main thread.
 */
public interface RoutingListener {
    void onRouteStarted();

    void onRouteFailed();

    void onRouteFound(PolylineOptions polylineOptions, Route route);
}
