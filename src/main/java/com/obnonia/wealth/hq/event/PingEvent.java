/*
 * Event type with no fields; only its class carries meaning.
 */
package com.obnonia.wealth.hq.event;

public class PingEvent {
}
