/*
 * Adapts an existing CordovaInterface to a different Context. Context calls go to the base handed
 * to ContextWrapper. Activity launching, result callbacks, the activity, messages and the thread
 * pool are forwarded to the delegate. The permission methods do not reach the delegate.
 */
package com.obnonia.wealth.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class CordovaInterfaceWrapper extends ContextWrapper implements CordovaInterface {

  /**
   * Receives each forwarded Cordova call; if the constructor was given null, those calls throw
   * NullPointerException.
   */
  CordovaInterface delegate = null;

  public CordovaInterfaceWrapper(Context base,CordovaInterface delegate) {
    super(base);
    this.delegate = delegate;
  }

  @Override
  public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
    delegate.startActivityForResult(command,intent,requestCode);
  }

  @Override
  public void setActivityResultCallback(CordovaPlugin plugin) {
    delegate.setActivityResultCallback(plugin);
  }

  @Override
  public Activity getActivity() {
    return delegate.getActivity();
  }

  @Override
  public Object onMessage(String id, Object data) {
    return delegate.onMessage(id,data);
  }

  @Override
  public ExecutorService getThreadPool() {
    return delegate.getThreadPool();
  }

  @Override
  public boolean hasPermission(String permission) {
    return false;
  }

  @Override
  public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

  }
  @Override
  public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

  }
}
