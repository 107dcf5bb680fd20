/*
 * The same holder as PlainLocationSource, but handleLocation registers this type for a fix that
 * passed shouldUpdateLocation and was sent.
 */
package com.miretor.wingdriver.location.v2;

import android.location.Location;

import com.miretor.wingdriver.TempLocationProvider;

public final class SafeLocationSource implements TempLocationProvider {

    private final Location location;

    public SafeLocationSource(Location location) {
        this.location = location;
    }

    @Override
    public final Location getLocation(){
        return location;
    }
}
