/*
 * Holds a bounded set of codecs for reuse. take scans in insertion order for the first codec that
 * accepts the new format and hands it out. Non-matching codecs it passes are told reuse failed and
 * may be evicted. add evicts one entry when full, preferring a same-named codec under the
 * PREFER_SAME_NAME reuse mode and otherwise the oldest. Only evict notifies the listener; take
 * removes silently.
 */
package com.tencent.thumbplayer.tcmedia.pool;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.codec.BaseCodec;
import com.tencent.thumbplayer.tcmedia.codec.CodecFormat;
import com.tencent.thumbplayer.tcmedia.mediacodec.Engine;
import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider;
import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.TaskMode;
import com.tencent.thumbplayer.tcmedia.common.log.Logger2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TaskQueue {
    /**
     * Compared with == in isFull, so the queue evicts exactly when its size reaches this value.
     */
    private final int capacity;
    /**
     * Copy-on-write keeps insertion order and lets pollAvailable evict during its loop, since
     * iteration runs over a snapshot.
     */
    private final CopyOnWriteArraySet<BaseCodec> items = new CopyOnWriteArraySet();
    private final String name;
    /**
     * Optional; when null, evictions happen without notification.
     */
    private RemovalListener listener;

    public TaskQueue(final int capacity, final String tag) {
        this.capacity = capacity;
        this.name = tag;
    }

    /**
     * Example with capacity 2 holding A (name "x") then B (name "y") and adding C named "y":
     * PREFER_SAME_NAME evicts B, any other mode evicts A.
     */
    private BaseCodec pickCandidate(final BaseCodec baseCodec) {
        final Iterator<BaseCodec> iterator = this.items.iterator();
        // The reuse mode is read from the Engine config on every call, so a config change affects
        // the next eviction.
        if (Engine.getInstance().getConfig().reuseMode == TaskMode.Mode.PREFER_SAME_NAME) {
            final BaseCodec same = this.findSame(baseCodec, iterator);
            if (same != null) {
                return same;
            }
        }
        // Falls back to the oldest entry, or null on an empty set.
        return this.first();
    }

    private BaseCodec findSame(final BaseCodec VideoCodec, final Iterator<BaseCodec> iterator) {
        while (iterator.hasNext()) {
            final BaseCodec anItem = iterator.next();
            // TextUtils.equals treats two null names as equal, so nameless codecs match each
            // other.
            if (TextUtils.equals(VideoCodec.getCodecName(), anItem.getCodecName())) {
                return anItem;
            }
        }
        return null;
    }

    private BaseCodec first() {
        final Iterator<BaseCodec> iterator = this.items.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    private BaseCodec pollAvailable(final CodecFormat mediaFormat) {
        // Stops at the first reusable codec; entries after it are not checked or touched.
        for (final BaseCodec baseCodec : this.items) {
            if (!baseCodec.reuseDisabled
                    && baseCodec.checkReuse(mediaFormat) != CodecDecider.Result.NOT_REUSABLE) {
                return baseCodec;
            }
            // Reached for codecs with reuse disabled as well as those whose format check failed.
            baseCodec.onReuseFailed();
            if (baseCodec.shouldEvict()) {
                // Goes through evict, so the listener sees these removals.
                this.evict(baseCodec);
            }
        }
        return null;
    }

    public final BaseCodec take(final CodecFormat mediaFormat) {
        final BaseCodec available = this.pollAvailable(mediaFormat);
        if (Logger2.isEnabled()) {
            Logger2.logDebug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + available);
        }
        if (available != null) {
            // Removed directly rather than via evict, so the listener is not called for a codec
            // being handed out.
            this.items.remove(available);
            return available;
        }
        return null;
    }

    public final void add(final BaseCodec baseCodec) {
        // Eviction happens before insertion, so the size never exceeds capacity.
        if (this.isFull()) {
            this.evict(this.pickCandidate(baseCodec));
        }
        this.items.add(baseCodec);
    }

    public final void setListener(final RemovalListener listener) {
        this.listener = listener;
    }

    public final boolean isFull() {
        return this.items.size() == this.capacity;
    }

    /**
     * Notifies the listener only when the codec was present; a missing codec just logs a warning
     * naming this queue.
     */
    public final void evict(final BaseCodec baseCodec) {
        if (this.items.remove(baseCodec)) {
            if (this.listener != null) {
                this.listener.onRemoved(baseCodec);
            }
        } else {
            Logger2.logWarn(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + this.name + StringDecoder._se_v1("").intern()
                            + baseCodec + StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public final String toString() {
        // Reports the current size followed by the set's contents.
        return StringDecoder._se_v1("").intern() + this.items.size()
                + StringDecoder._se_v1("").intern() + this.items;
    }
}
