package com.obnonia.wealth.hq.helper;

/**
 * Holds nothing yet: the five-level detail view keeps an unused reference of this type.
 */
public class QuoteHolder {
}
