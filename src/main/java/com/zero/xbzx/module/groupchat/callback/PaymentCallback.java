package com.zero.xbzx.module.groupchat.callback;

import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventMessage;

/** Runs its action when a question has been paid for (event "payment_success", params[0] the pay type). */
public class PaymentCallback implements EventListener {
    public static final String EVENT = "payment_success";
    private final Runnable action;

    public PaymentCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public String getEventName() {
        return EVENT;
    }

    @Override
    public void onEvent(EventMessage event) {
        action.run();
    }
}
