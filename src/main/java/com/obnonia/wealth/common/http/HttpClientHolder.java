/*
 * Gives callers the HttpClient from HttpClientImpl.getInstance(), typed only as the interface.
 */
package com.obnonia.wealth.common.http;

public class HttpClientHolder
{
  public static HttpClient getClient()
  {
    return HttpClientImpl.getInstance();
  }
}
