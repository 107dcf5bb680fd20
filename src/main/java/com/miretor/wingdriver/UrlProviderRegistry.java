/*
 * Static holder for the single UrlProvider; it stays null until App.onCreate calls
 * initUrlProvider.
 */
package com.miretor.wingdriver;

public class UrlProviderRegistry
{
  private static UrlProvider urlProviderInterface;

  public static UrlProvider getUrlProviderInterface()
  {
    return urlProviderInterface;
  }

  public static void setUrlProviderInterface(UrlProvider urlProviderInterface) {
    UrlProviderRegistry.urlProviderInterface = urlProviderInterface;
  }
}
