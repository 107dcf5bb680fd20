/*
 * Wraps one Location as a TempLocationProvider; handleLocation registers this type for a fix it
 * stored but did not send.
 */
package com.miretor.wingdriver.location.v2;

import android.location.Location;

import com.miretor.wingdriver.TempLocationProvider;

public final class PlainLocationSource implements TempLocationProvider {

    private final Location location;

    public PlainLocationSource(Location location) {
        this.location = location;
    }

    @Override
    public final Location getLocation(){
        return location;
    }
}
