package com.obnonia.wealth.hq.event;

/**
 * The self-selected list could not be had from the server; the screen falls back to the local list.
 */
public class LoadSelfFailedEvent {
}
