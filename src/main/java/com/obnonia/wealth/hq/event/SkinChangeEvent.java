package com.obnonia.wealth.hq.event;

/**
 * Sticky: the skin changed, screens redraw with the new colours.
 */
public class SkinChangeEvent {
}
