/*
 * Holds a latitude and longitude pair, which GeoUtils reads as degrees when it measures the
 * distance between two points.
 */
package com.miretor.wingdriver.location;

public class GeoPoint {
    private double lat;
    private double lng;
    private String createdDate;

    public GeoPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

}
