/*
 * Wraps a listener object so that notifications run on a given Looper's thread through a
 * HandlerExecutor. notifyListener queues a ListenerNotifier; when it runs, invokeNotifier reads
 * the current value and calls onReady with it, or onUnavailable if clear has run in the meantime.
 * The ListenerKey pairs the listener's identity with a tag so holders can be matched without
 * comparing listeners by equals.
 */
package app.api.manager;

import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import app.concurrent.HandlerExecutor;
import app.connect.Preconditions;

import java.util.concurrent.Executor;

public final class ListenerHolder {
    public final Executor executor;
    /**
     * Volatile so that a clear on one thread is seen by notifications already queued on the looper
     * thread.
     */
    public volatile Object value;
    public volatile ListenerKey key;

    public ListenerHolder(Looper looper, Object value, String s) {
        this.executor = new HandlerExecutor(looper);
        this.value = Preconditions.checkNotNullMessage(value, StringDecoder._se_v1("").intern());
        this.key = new ListenerKey(value, Preconditions.checkNotEmpty(s));
    }

    public void clear() {
        this.value = null;
        this.key = null;
    }

    public ListenerKey getKey() {
        return this.key;
    }

    public void notifyListener(ListenerNotifier notifier) {
        Preconditions.checkNotNullMessage(notifier, StringDecoder._se_v1("").intern());
        executor.execute(() -> invokeNotifier(notifier));
    }

    public final void invokeNotifier(ListenerNotifier notifier) {
        Object object = this.value;
        if (object == null) {
            notifier.onUnavailable();
            return;
        }

        try {
            notifier.onReady(object);
        } catch (RuntimeException runtimeException) {
            notifier.onUnavailable();
            throw runtimeException;
        }
    }

    public static interface ListenerNotifier {
        public void onReady(Object target);

        public void onUnavailable();
    }

    public static final class ListenerKey {
        public final String tag;
        public final Object target;
        public ListenerKey(Object target, String tag) {
            this.target = target;
            this.tag = tag;
        }

        public String describe() {
            int n = System.identityHashCode(this.target);
            return this.tag + StringDecoder._se_v1("").intern() + n;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object instanceof ListenerKey) {
                ListenerKey listenerKey = (ListenerKey) object;
                // The target is compared by reference, matching the identityHashCode used in
                // hashCode, so two distinct listeners that are equal by equals still give
                // different keys.
                if (this.target == listenerKey.target && this.tag.equals(listenerKey.tag)) {
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this.target) * 31 + this.tag.hashCode();
        }
    }
}
