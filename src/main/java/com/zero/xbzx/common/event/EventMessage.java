package com.zero.xbzx.common.event;

/** An event on the app's bus: a name and its parameters. */
public class EventMessage {
    public final String name;
    public final Object[] params;

    public EventMessage(String name, Object... params) {
        this.name = name;
        this.params = params;
    }
}
