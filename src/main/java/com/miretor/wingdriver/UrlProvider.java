/*
 * Supplies the API base URL on demand; App registers its profile-based getApiBaseUrl as the
 * implementation.
 */
package com.miretor.wingdriver;

public interface UrlProvider
{
  String getBaseUrl();
}
