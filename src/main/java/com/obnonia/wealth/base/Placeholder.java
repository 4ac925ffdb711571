/*
 * An empty class with only a no-argument constructor; it holds no state.
 */
package com.obnonia.wealth.base;

/**
 * 占位空类
 */
public class Placeholder {

  public Placeholder() {
  }
}
