/*
 * Event pairing an int code with an untyped payload; the no-argument constructor leaves code 0 and
 * payload null.
 */
package com.obnonia.wealth.tradenew.common.event;

public class MessageEvent {
    public int code;
    public Object payload;

    public MessageEvent() {
    }

    public MessageEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    /**
     * Adds a count; its constructor sets the inherited fields directly after the implicit
     * no-argument super call.
     */
    public static class MessageEventWithCount extends MessageEvent {
        public int count;

        public MessageEventWithCount(int code, int count, Object payload) {
            this.code = code;
            this.count = count;
            this.payload = payload;
        }
    }
}
