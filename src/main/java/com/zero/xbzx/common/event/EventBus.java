/*
 * A process-wide bus. Each listener names the single event it hears, and post hands an event to
 * every registered listener with that name, always on the main thread. A post from another thread
 * is re-posted to the main looper.
 */
package com.zero.xbzx.common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's own event bus: listeners by event name, events delivered on the main thread. */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    /**
     * CopyOnWriteArrayList lets listeners register or unregister while the loop below iterates,
     * without breaking it.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    /** Posts the event on the main thread after delayMillis. */
    public void postDelayed(EventMessage event, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> post(event), delayMillis);
    }

    public void post(EventMessage event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(event));
            return;
        }
        // Matching listeners are gathered first, so a listener that registers or unregisters
        // others inside onEvent does not change who gets this event.
        List<EventListener> hearing = new ArrayList<>();
        for (EventListener listener : listeners) {
            if (event.name.equals(listener.getEventName())) {
                hearing.add(listener);
            }
        }
        for (EventListener listener : hearing) {
            listener.onEvent(event);
        }
    }
}
