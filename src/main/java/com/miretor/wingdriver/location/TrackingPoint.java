/*
 * Mutable record of one tracked fix: a heading angle, the distance from the previous fix, and the
 * latitude and longitude. LocationUpdatesService fills one through the setters, appends it to the
 * persisted track list and uploads that list in batches.
 */
package com.miretor.wingdriver.location;

public class TrackingPoint {
    private double angle = 0;
    private double lat= 0;
    private double lon = 0;
    private double distance= 0;


    /**
     * The arguments come in the order angle, distance, lat, lon, which differs from the order the
     * fields are declared in.
     */
    public TrackingPoint(double angle, double distance,  double lat, double lon){
        this.angle = angle;
        this.distance = distance;
        this.lat = lat;
        this.lon = lon;
    }

    public double getAngle() {
        return angle;
    }
    public double getDistance() {
        return distance;
    }
    public double getLat() {
        return lat;
    }
    public double getLon() {
        return lon;
    }


    public void setAngle(double angle) {
        this.angle = angle;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public void setLon(double lon) {
        this.lon = lon;
    }
}
