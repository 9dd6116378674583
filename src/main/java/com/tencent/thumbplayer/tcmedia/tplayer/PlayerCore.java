/*
 * Each core owns one bus; post hands an event to every subscriber in list order on the caller's
 * thread. An exception from one subscriber ends the loop and reaches the poster.
 */
package com.tencent.thumbplayer.tcmedia.tplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Holds the bus on which a player's events are posted to whoever listens.
public class PlayerCore {
    public interface EventSubscriber {
        void onEvent(Object event);
    }

    public static class EventBus {
        /**
         * Copy-on-write list, so a post walks a snapshot and changes made during it apply from the
         * next post.
         */
        private final List<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();

        public void post(Object event) {
            for (EventSubscriber subscriber : subscribers) {
                subscriber.onEvent(event);
            }
        }
    }

    private final EventBus eventBus = new EventBus();

    public EventBus getEventBus() {
        return eventBus;
    }
}
