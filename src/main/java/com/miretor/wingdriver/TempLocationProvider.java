/*
 * Supplies a Location on request to whoever is registered in TempLocationProviderRegistry.
 */
package com.miretor.wingdriver;

import android.location.Location;

public interface TempLocationProvider
{
  Location getLocation();
}
