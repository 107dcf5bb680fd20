/*
 * Computes the great-circle distance in kilometres between two GeoPoints using the spherical law
 * of cosines; RouteItem relies on it to order route entries by length.
 */
package com.miretor.wingdriver.location;

public class GeoUtils {
    public static double distanceBetween(GeoPoint from, GeoPoint to){

        double distance = 0;

        // Identical coordinates return 0 straight away, so a zero-length arc never reaches acos.
        if (from.getLat() == to.getLat() && from.getLng() == to.getLng()) {
            return 0;
        }
        else {
            double theta = from.getLng() - to.getLng();
            distance = Math.sin(Math.toRadians(from.getLat())) * Math
                    .sin(Math.toRadians(to.getLat()))
                    + Math.cos(Math.toRadians(from.getLat()))
                    * Math.cos(Math.toRadians(to.getLat()))
                    * Math.cos(Math.toRadians(theta));
            // Rounding can push the cosine slightly past -1 or 1, where acos would return NaN, so
            // it is clamped first.
            distance = Math.acos(Math.max(-1.0, Math.min(1.0, distance)));
            distance = Math.toDegrees(distance);
            // Arc degrees times 60 give nautical miles, times 1.1515 give statute miles and times
            // 1.609344 give kilometres, so one degree of latitude comes to about 111.19 km.
            distance = distance * 60 * 1.1515 * 1.609344;

        }
        return distance;

    }
}
