/*
 * Builds a fake Google map out of dynamic proxies, so map code runs without Play services and the
 * tests can inspect what the app drew. The constructor hands proxy engines to the camera-update
 * and bitmap-descriptor factories and wraps a third as the GoogleMap. Every proxied call lands in
 * call(), which records added markers and polylines, tracks the camera position and answers
 * anything else with a default. Since the factories are installed by the constructor, map code
 * should run only after a TestMap exists.
 */
package com.miretor.wingdriver;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Google Play services' map for the tests (Robolectric has none, so a map view never becomes ready): a
 * GoogleMap whose engine keeps the markers and lines the app adds and the camera it moves.
 */
final class TestMap {
    /**
     * Options in the order the app added them; removing a marker or clear() takes them off again.
     */
    final List<MarkerOptions> markers = new ArrayList<>();
    final List<PolylineOptions> lines = new ArrayList<>();
    /**
     * Starts at 0,0 with zoom 10; camera moves replace it whole.
     */
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    final GoogleMap map;

    /**
     * The factories must get their engines before the app builds any camera update or bitmap
     * descriptor.
     */
    TestMap() {
        CameraUpdateFactory.zza(engine(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(engine(com.google.android.gms.internal.maps.zze.class));
        map = new GoogleMap(engine(IGoogleMapDelegate.class));
    }

    /**
     * Every method of the proxied interface is routed to call(), whatever its name.
     */
    private <T> T engine(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> call(proxy, m, a)));
    }

    /** A marker or line on the map: removing it takes its options off the list; a marker keeps its position. */
    private Object item(Class<?> type, Object options, List<?> list, LatLng position) {
        // Methods the item does not handle itself fall through to this plain engine and get its
        // defaults.
        Object handle = engine(type);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            if (m.getName().equals("remove")) list.remove(options);
            if (m.getName().equals("getPosition")) return position;
            // equals, and zzj when called with arguments, compare by identity, so a marker matches
            // only its own proxy.
            if (m.getName().equals("equals") || m.getName().equals("zzj") && a != null) return proxy == a[0];
            return m.invoke(handle, a);
        });
    }

    private Object call(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            // The returned proxy remembers its options and position, so remove() and getPosition()
            // work without a real marker.
            case "addMarker": markers.add((MarkerOptions) a[0]); return item(m.getReturnType(), a[0], markers, ((MarkerOptions) a[0]).getPosition());
            case "addPolyline": lines.add((PolylineOptions) a[0]); return item(m.getReturnType(), a[0], lines, null);
            case "clear": markers.clear(); lines.clear(); break;
            case "getCameraPosition": return camera;
            case "newCameraPosition": return ObjectWrapper.wrap(a[0]);
            // Keeps the current zoom; bearing and tilt reset to 0.
            case "newLatLng": return ObjectWrapper.wrap(new CameraPosition((LatLng) a[0], camera.zoom, 0, 0));
            case "newLatLngZoom": return ObjectWrapper.wrap(new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0));
            // Padding and size are ignored: bounds from 25.2,55.27 to 25.21,55.28 put the camera
            // at their center, 25.205,55.275, at the current zoom (10 if never moved).
            case "newLatLngBounds": case "newLatLngBoundsWithSize": return ObjectWrapper.wrap(new CameraPosition(((LatLngBounds) a[0]).getCenter(), camera.zoom, 0, 0));
            case "moveCamera": case "animateCamera": case "animateCameraWithCallback": case "animateCameraWithDurationAndCallback":
                Object to = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                // Animations complete at once; wrapped values that are not a CameraPosition leave
                // the camera where it is.
                if (to instanceof CameraPosition) camera = (CameraPosition) to;
                break;
            case "equals": return proxy == a[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": case "getId": return "map-" + Integer.toHexString(System.identityHashCode(proxy));
        }
        // Unhandled calls, clear() included, get a default for their return type: a wrapped method
        // name, a fresh engine for interfaces, zero for primitives, otherwise null.
        Class<?> r = m.getReturnType();
        if (r == IObjectWrapper.class) return ObjectWrapper.wrap(m.getName());
        if (r.isInterface()) return engine(r);
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        if (r == double.class) return 0d;
        return null;
    }
}
