package com.tencent.thumbplayer.tcmedia.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Player-wide events (app state, user data) for the parts that follow them.
public final class ListenerRegistry {
    public interface EventListener {
        void onEvent(int code, int arg1, int arg2, Object obj);
    }

    private static final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(EventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }
}
