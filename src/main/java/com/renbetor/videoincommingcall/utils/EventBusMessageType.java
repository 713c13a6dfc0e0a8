/*
 * Carries one fixed integer event code. The constants give the codes this class defines for
 * favorite updates and playing state.
 */
package com.renbetor.videoincommingcall.utils;

public class EventBusMessageType {

    public static final int EVENT_TYPE_FAVORITE_UPDATE = 2100;
    public static final int EVENT_TYPE_IS_PLAYING = 2200;

    public final int eventType;

    public EventBusMessageType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
