/*
 * Static factories that check their arguments before building a ListenerHolder or a ListenerKey.
 * createListenerKey also rejects an empty tag itself, while createListenerHolder leaves that check
 * to the ListenerHolder constructor.
 */
package app.api.manager;

import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import app.connect.Preconditions;

public abstract class ListenerHolders {
    public static ListenerHolder createListenerHolder(Object target, Looper looper, String tag) {
        // Each null argument fails with its own decoded message.
        Preconditions.checkNotNullMessage(target, StringDecoder._se_v1("").intern());
        Preconditions.checkNotNullMessage(looper, StringDecoder._se_v1("").intern());
        Preconditions.checkNotNullMessage(tag, StringDecoder._se_v1("").intern());
        return new ListenerHolder(looper, target, tag);
    }

    public static ListenerHolder.ListenerKey createListenerKey(Object target, String tag) {
        Preconditions.checkNotNullMessage(target, StringDecoder._se_v1("").intern());
        Preconditions.checkNotNullMessage(tag, StringDecoder._se_v1("").intern());
        Preconditions.checkNotEmptyMessage(tag, StringDecoder._se_v1("").intern());
        return new ListenerHolder.ListenerKey(target, tag);
    }
}
