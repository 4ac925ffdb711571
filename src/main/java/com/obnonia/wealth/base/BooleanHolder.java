/*
 * Wraps one boolean that is fixed at construction; with no setter, the value can only be read.
 */
package com.obnonia.wealth.base;

/**
 * boolean变量的简单包装
 */
public class BooleanHolder {
  private boolean value = false;

  public BooleanHolder(boolean value) {
    this.value = value;
  }

  public boolean getValue() {
    return value;
  }
}
