/*
 * Keeps one TempLocationProvider in a static field for the whole process. The getter returns null
 * until the setter is called, and a later set replaces the earlier provider.
 */
package com.miretor.wingdriver;

public class TempLocationProviderRegistry
{
  private static TempLocationProvider tempLocationProviderInterface;

  public static TempLocationProvider getTempLocationProviderInterface() {
    return tempLocationProviderInterface;
  }

  public static void setTempLocationProviderInterface(TempLocationProvider tempLocationProviderInterface) {
    TempLocationProviderRegistry.tempLocationProviderInterface = tempLocationProviderInterface;
  }
}
