/*
 * Declares the request operations callers use: GET in three forms, POST with a string map, an
 * upload taking a map, a byte array and a further string, and cancellation of all requests or by
 * tag object. Every request reports through an HttpCallback.
 */
package com.obnonia.wealth.common.http;

import java.util.Map;

public abstract interface HttpClient
{
  public abstract void cancelAll();
  
  public abstract void cancel(Object tag);
  
  public abstract void get(String paramString, HttpCallback paramHttpCallback);
  
  public abstract void get(String paramString, HttpCallback paramHttpCallback, boolean paramBoolean);
  
  public abstract void get(String paramString, HttpCallback paramHttpCallback, Object tag);
  
  public abstract void post(String paramString, Map<String, String> paramMap, HttpCallback paramHttpCallback);
  
  public abstract void upload(String paramString1, Map<String, String> paramMap, byte[] paramArrayOfByte, String paramString2, HttpCallback paramHttpCallback);
}
