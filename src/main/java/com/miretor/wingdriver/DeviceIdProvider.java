/*
 * Supplies a device identifier on demand; App registers its getDeviceUuid as the implementation.
 */
package com.miretor.wingdriver;

public interface DeviceIdProvider
{
  String getDeviceId();
}
