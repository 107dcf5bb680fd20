/*
 * Holds one process-wide DeviceIdProvider in a static field. The getter returns null until a
 * provider is set, and each later set replaces the previous one.
 */
package com.miretor.wingdriver;

public class DeviceIdProviderRegistry
{
  private static DeviceIdProvider deviceIdProviderInterface;

  public static DeviceIdProvider getDeviceIdProviderInterface()
  {
    return deviceIdProviderInterface;
  }

  public static void setDeviceIdProviderInterface(DeviceIdProvider deviceIdProviderInterface) {
    DeviceIdProviderRegistry.deviceIdProviderInterface = deviceIdProviderInterface;
  }
}
