/*
 * Reports changes of the default network's transport type to listeners. The first addListener call
 * made while an app context exists registers one default-network callback; later calls only add
 * listeners. Capability changes and network loss both go through changed, which swaps lastType
 * under the lock and, only when the type differs, tells each listener the old type, the new type,
 * a connected flag (0 only for type 0) and a metered flag. getNetworkType reads the current type
 * on its own, without any callback.
 */
package com.tencent.thumbplayer.tcmedia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.tencent.thumbplayer.tcmedia.api.TPPlayerMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Watches the default network. Types: 0 none, 1 wifi or ethernet, 2 cellular, 3 another transport.
public final class NetworkMonitor {
    public interface NetworkChangeListener {
        void onNetworkChanged(int oldType, int newType, int connected, int metered);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean watching;
    private int lastType;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public static int getNetworkType() {
        ConnectivityManager manager = connectivity();
        // With no app context the type is 0; otherwise the active network's capabilities are
        // mapped by typeOf.
        return manager == null ? 0 : typeOf(manager.getNetworkCapabilities(manager.getActiveNetwork()));
    }

    private static ConnectivityManager connectivity() {
        Context context = TPPlayerMgr.getAppContext();
        return context == null ? null : context.getSystemService(ConnectivityManager.class);
    }

    private static int typeOf(NetworkCapabilities capabilities) {
        if (capabilities == null) return 0;
        // Wifi and ethernet are tested before cellular, so a network with both kinds of transport
        // counts as 1.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return 1;
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return 2;
        return 3;
    }

    public synchronized void addListener(NetworkChangeListener listener) {
        // The listener is added even when there is no context yet, so a later call can still start
        // watching; duplicates are not filtered.
        listeners.add(listener);
        ConnectivityManager manager = connectivity();
        if (watching || manager == null) return;
        watching = true;
        // Taken before registering so the first callback compares against the type at that moment;
        // if it is the same, listeners hear nothing.
        lastType = getNetworkType();
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // Metered is 0 when the network has the not-metered capability, otherwise 1.
                changed(typeOf(capabilities), capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ? 0 : 1);
            }

            @Override
            public void onLost(Network network) {
                // A lost network becomes type 0 and is reported as not connected and not metered.
                changed(0, 0);
            }
        });
    }

    private void changed(int type, int metered) {
        int old;
        // Only the swap is locked; listeners run outside it, so a listener can call addListener
        // without waiting on this lock.
        synchronized (this) {
            old = lastType;
            lastType = type;
        }
        // E.g. wifi to wifi where only metering changed: old 1, new 1, so no listener is called.
        if (old == type) return;
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(old, type, type == 0 ? 0 : 1, metered);
        }
    }
}
