/*
 * Empty class with no fields or methods; it only declares the type.
 */
package com.obnonia.wealth.trade.common.handler;

public class Placeholder {
}
