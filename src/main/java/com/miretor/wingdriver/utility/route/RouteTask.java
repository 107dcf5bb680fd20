/*
 * Adapts AbstractRouting to a RouteListener and passes the given waypoints through to the request.
 * The three dispatch hooks forward to onRoutingStart, onRoutingFailure and onRouteFound. Without a
 * listener, the results are discarded.
 */
package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * A route from one point to another through the given points, reported to a RouteListener.
 */
public class RouteTask extends AbstractRouting {
    private RouteListener listener;

    /**
     * waypoints may be null. Points equal to the start or end are dropped when the request URL is
     * built.
     */
    public RouteTask(TravelMode travelMode, List<LatLng> waypoints) {
        super(travelMode, waypoints);
    }

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchStart() {
        if (listener != null) {
            listener.onRoutingStart();
        }
    }

    @Override
    protected void dispatchFailure() {
        if (listener != null) {
            listener.onRoutingFailure();
        }
    }

    @Override
    protected void dispatchFound(PolylineOptions polylineOptions, Route route) {
        if (listener != null) {
            listener.onRouteFound(polylineOptions, route);
        }
    }
}
