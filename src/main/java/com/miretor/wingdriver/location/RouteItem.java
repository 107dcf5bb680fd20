/*
 * Wraps any item with a start and end GeoPoint so that sorting orders the items by the
 * great-circle distance between their two points, shortest first.
 */
package com.miretor.wingdriver.location;

public class RouteItem<T> implements Comparable<RouteItem<T>>{
    private T item;
    private GeoPoint from;
    private GeoPoint to;

    public RouteItem(T item, GeoPoint from, GeoPoint to) {
        this.item = item;
        this.from = from;
        this.to = to;
    }

    @Override
    public int compareTo(RouteItem<T> o) {
        // Both distances are recomputed in kilometres through GeoUtils on every comparison, not
        // cached.
        Double distance = getDistance();
        Double odistance = o.getDistance();
        return distance.compareTo(odistance);
    }

    public double getDistance(){
        return GeoUtils.distanceBetween(from, to);
    }

    public T getItem() {
        return item;
    }
}
