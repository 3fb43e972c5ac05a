/*
 * Posts an event to the default EventBus for its registered subscribers.
 */
package com.renviza.fhfy.util.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void sendEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
