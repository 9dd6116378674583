/*
 * Keeps the current state, a separate last state and an inner play state, and reads and writes all
 * three under the object's lock.
 */
package com.tencent.thumbplayer.tcmedia.api;

import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners;

// The player's state; each change is told to the listener as (previous, current).
public class TPPlayerState {
    public static final int IDLE = 1;

    private int state = IDLE;
    private int lastState = IDLE;
    private int innerPlayState;
    private PlayerListeners.PlayerEventListener listener;

    public void setOnPlayerStateChangeListener(PlayerListeners.PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the state under the lock but notifies outside it, and only on a real change. From
     * state 3, changeState(4) calls the listener with (3, 4), and a second changeState(4) calls
     * nothing. It never updates lastState.
     */
    public void changeState(int newState) {
        int previous;
        synchronized (this) {
            previous = state;
            state = newState;
        }
        if (previous != newState && listener != null) {
            listener.onSizeChanged(previous, newState);
        }
    }

    public synchronized int state() {
        return state;
    }

    public synchronized boolean is(int expected) {
        return state == expected;
    }

    public synchronized int lastState() {
        return lastState;
    }

    public synchronized void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public synchronized int innerPlayState() {
        return innerPlayState;
    }

    public synchronized void setInnerPlayStateState(int innerPlayState) {
        this.innerPlayState = innerPlayState;
    }

    @Override
    public synchronized String toString() {
        // Gives the bare state number, such as 1 for IDLE.
        return String.valueOf(state);
    }
}
