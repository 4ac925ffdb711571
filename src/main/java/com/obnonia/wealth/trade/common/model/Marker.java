/*
 * Empty class with no members; its instances carry no data.
 */
package com.obnonia.wealth.trade.common.model;

public class Marker {
}
