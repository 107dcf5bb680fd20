package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Progress of a RouteTask, reported on the main thread.
 */
public interface RouteListener {
    void onRoutingStart();

    void onRoutingFailure();

    void onRouteFound(PolylineOptions polylineOptions, Route route);
}
