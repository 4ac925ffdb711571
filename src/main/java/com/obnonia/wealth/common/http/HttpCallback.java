/*
 * Receives an HttpClient request's outcome: a failure Throwable, or a String on success.
 */
package com.obnonia.wealth.common.http;

public abstract interface HttpCallback
{
  public abstract void onFailure(Throwable paramThrowable);
  
  public abstract void onSuccess(String paramString);
}
