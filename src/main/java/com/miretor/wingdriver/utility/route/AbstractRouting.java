/*
 * Builds a Directions request from two points, a travel mode and optional waypoints, and turns the
 * first route's encoded overview polyline into a list of LatLng points. execute() runs
 * requestRoute through a BackgroundTask and passes start, result or failure to the abstract
 * dispatch hooks, which subclasses map onto their own listener. One static request URL and one
 * OkHttpClient serve every instance, so setDirectionsUrl changes the target for all later
 * requests. Any HTTP, status or parsing failure is thrown and ends in dispatchFailure.
 */
package com.miretor.wingdriver.utility.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.BackgroundTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the Google Directions service for the path from one point to another, optionally through
 * waypoints, with the marketplace's geo API key, and reports the result to the listener of the
 * subclass: started, then found (the path as PolylineOptions and a Route) or failed.
 */
public abstract class AbstractRouting {
    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    /**
     * Static and mutable, so a value set through setDirectionsUrl applies to every request made
     * afterwards, including requests from instances built earlier.
     */
    private static String directionsUrl = DIRECTIONS_URL;

    /**
     * Where the directions are asked (a setting: runs and tests point it at a local route service).
     */
    public static void setDirectionsUrl(String url) {
        directionsUrl = url;
    }

    public enum TravelMode {
        DRIVING("driving");

        private final String value;

        TravelMode(String value) {
            this.value = value;
        }
    }

    private final TravelMode travelMode;
    /**
     * May be null, as RouteRequest passes. Null, an empty list and a list whose points are all
     * endpoints each lead to no waypoints parameter being sent.
     */
    private final List<LatLng> waypoints;

    protected AbstractRouting(TravelMode travelMode, List<LatLng> waypoints) {
        this.travelMode = travelMode;
        this.waypoints = waypoints;
    }

    protected abstract void dispatchStart();

    protected abstract void dispatchFailure();

    protected abstract void dispatchFound(PolylineOptions polylineOptions, Route route);

    /**
     * Starts the request in the background; the listener hears from it on the main thread.
     */
    public void execute(final LatLng from, final LatLng to) {
        new BackgroundTask<Route>() {
            @Override
            protected void onPreExecute() {
                dispatchStart();
            }

            @Override
            public Route call() throws Exception {
                return requestRoute(from, to);
            }

            @Override
            protected void onSuccess(Route route) {
                // The same points go into the polyline and stay reachable through route, so the
                // listener gets both forms.
                dispatchFound(new PolylineOptions().addAll(route.getPoints()), route);
            }

            @Override
            protected void onException(Exception e) {
                dispatchFailure();
            }
        }.execute();
    }

    private Route requestRoute(LatLng from, LatLng to) throws Exception {
        HttpUrl.Builder url = HttpUrl.get(directionsUrl).newBuilder()
                .addQueryParameter("origin", format(from))
                .addQueryParameter("destination", format(to))
                .addQueryParameter("mode", travelMode.value)
                .addQueryParameter("key", AppPreferences.getMarketplaceSettings().getGeoApiContextKey());
        StringBuilder via = new StringBuilder();
        if (waypoints != null) {
            for (LatLng point : waypoints) {
                // Waypoints equal to either endpoint are skipped, so an endpoint in the list is
                // not sent twice. The test is exact LatLng equality, so a point only slightly off
                // an endpoint is still sent.
                if (point.equals(from) || point.equals(to)) {
                    continue;
                }
                // Each entry is marked "via:" and joined with "|". For example, two points give
                // via:1.000000,2.000000|via:3.000000,4.000000.
                via.append(via.length() == 0 ? "" : "|").append("via:").append(format(point));
            }
        }
        // When nothing was collected, the parameter is left out rather than sent empty.
        if (via.length() > 0) {
            url.addQueryParameter("waypoints", via.toString());
        }
        try (Response response = HTTP_CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            // Non-2xx replies and replies without a body are turned into an exception here. The
            // try-with-resources still closes the response.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Directions request failed: HTTP " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            JSONArray routes = json.optJSONArray("routes");
            // Directions reports its own errors inside a successful HTTP body, so the status text
            // must be checked as well. Only "OK" with at least one route goes on.
            if (!"OK".equals(json.optString("status")) || routes == null || routes.length() == 0) {
                throw new IOException("No route: " + json.optString("status"));
            }
            // Only the first route's overview polyline is used.
            String encoded = routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            return new Route(decodePolyline(encoded));
        }
    }

    private static String format(LatLng point) {
        // Locale.US keeps the decimal separator a dot. A comma separator would clash with the
        // comma between latitude and longitude.
        return String.format(Locale.US, "%f,%f", point.latitude, point.longitude);
    }

    /**
     * Decodes an encoded polyline (the Directions format: zig-zag varints of 1e-5 degree deltas).
     */
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Values come in latitude, longitude pairs, and each is a delta from the previous point.
        // The running totals lat and lng therefore hold absolute positions in units of 1e-5
        // degrees.
        while (index < encoded.length()) {
            int[] latResult = readValue(encoded, index);
            lat += latResult[0];
            int[] lngResult = readValue(encoded, latResult[1]);
            lng += lngResult[0];
            index = lngResult[1];
            // For example, a running total of 3850000 becomes 38.5 degrees.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static int[] readValue(String encoded, int index) {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            // Each character minus 63 is a 6-bit chunk. Its low 5 bits are data, lowest group
            // first, and bit 0x20 means another chunk follows. For example, '_' (95) gives 32,
            // which is data 0 with the continuation bit set, and '?' (63) gives 0, which ends the
            // value.
            chunk = encoded.charAt(index++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        // Undoes the zig-zag sign encoding: an odd result means a negative value. For example,
        // result 3 gives ~1 = -2 and result 4 gives 2.
        int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }
}
