/*
 * Adapts AbstractRouting to a RoutingListener for plain two-point routes. The waypoints are always
 * null, and each dispatch hook forwards to the matching listener method. The listener is optional:
 * while it is unset, every outcome is dropped without notice.
 */
package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * A route between two points, reported to a RoutingListener.
 */
public class RouteRequest extends AbstractRouting {
    private RoutingListener listener;

    public RouteRequest(TravelMode travelMode) {
        super(travelMode, null);
    }

    /**
     * Read at dispatch time, so whichever listener is set when an outcome arrives receives it.
     */
    public void setListener(RoutingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchStart() {
        if (listener != null) {
            listener.onRouteStarted();
        }
    }

    @Override
    protected void dispatchFailure() {
        if (listener != null) {
            listener.onRouteFailed();
        }
    }

    @Override
    protected void dispatchFound(PolylineOptions polylineOptions, Route route) {
        if (listener != null) {
            listener.onRouteFound(polylineOptions, route);
        }
    }
}
