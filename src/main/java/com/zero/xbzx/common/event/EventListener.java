package com.zero.xbzx.common.event;

/** Hears the events of one name on the app's bus. */
public interface EventListener {
    String getEventName();

    void onEvent(EventMessage event);
}
