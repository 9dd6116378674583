/*
 * A single process-wide instance reads this app's uid byte counters from TrafficStats on a timer
 * every ten seconds. It turns the change since the previous sample into a level and passes both to
 * one listener. getInstance builds the instance, and building it starts the timer. poll therefore
 * runs on the timer thread, and the listener's callbacks arrive there. state and lastBytes are
 * only changed inside the synchronized poll.
 */
package com.example.flutter_plugin_player;

import android.content.Context;
import android.net.TrafficStats;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the app's network traffic: every few seconds it reports the bytes moved since the last
 * look and, when the rate crosses a level, the new state.
 */
public class CameraDriver {

    public enum NetworkState { NORMAL, BUSY, CRITICAL }

    public interface StateChangeListener {
        void onStateChanged(NetworkState old, NetworkState newState);

        void onTrafficUpdate(NetworkState state, long bytes);
    }

    static final long INTERVAL_MS = 10_000L;
    /**
     * Both levels are counted per ten-second sample: 5 MiB is 5,242,880 bytes, and 20 MiB is
     * 20,971,520 bytes.
     */
    static final long BUSY_BYTES = 5L * 1024 * 1024;
    static final long CRITICAL_BYTES = 20L * 1024 * 1024;

    private static CameraDriver instance;

    private final int uid;
    private volatile StateChangeListener listener;
    private NetworkState state = NetworkState.NORMAL;
    private long lastBytes = -1;

    private CameraDriver(Context context) {
        uid = context.getApplicationInfo().uid;
        // The timer thread is a daemon, so it does not keep the process alive, and its first poll
        // runs one interval after construction.
        Timer timer = new Timer(StringDecoder._se_v1("").intern(), true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                poll();
            }
        }, INTERVAL_MS, INTERVAL_MS);
    }

    public static synchronized CameraDriver getInstance(Context context) {
        if (instance == null) {
            instance = new CameraDriver(context);
        }
        return instance;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    synchronized void poll() {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // An unsupported counter ends the sample without moving the baseline, and no callback
        // fires.
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return;
        }
        long total = rx + tx;
        // The first sample only sets the baseline and reports 0, and max(0, …) keeps a counter
        // that went down from giving a negative count; e.g. a baseline of 1,000,000 and a total of
        // 7,000,000 give 6,000,000 bytes, which is BUSY.
        long bytes = lastBytes < 0 ? 0 : Math.max(0, total - lastBytes);
        lastBytes = total;
        NetworkState next = bytes >= CRITICAL_BYTES ? NetworkState.CRITICAL
                : bytes >= BUSY_BYTES ? NetworkState.BUSY : NetworkState.NORMAL;
        // The listener is read once, so both callbacks go to the same one even if
        // setStateChangeListener runs meanwhile.
        StateChangeListener l = listener;
        if (next != state) {
            NetworkState old = state;
            state = next;
            if (l != null) {
                l.onStateChanged(old, next);
            }
        }
        if (l != null) {
            l.onTrafficUpdate(state, bytes);
        }
    }
}
