/*
 * Moves codecs between two TaskQueues: runningPool, capped at 2 entries with a listener that
 * recycles whatever it evicts, and keepPool, effectively unbounded with no listener. acquire
 * reuses only from runningPool. moveToRunning evicts a codec from runningPool, which recycles it,
 * then adds it to keepPool. moveToKeep goes the other way, and adding to a full runningPool
 * recycles another codec to make room.
 */
package com.tencent.thumbplayer.tcmedia.pool;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.codec.BaseCodec;
import com.tencent.thumbplayer.tcmedia.codec.CodecFormat;
import com.tencent.thumbplayer.tcmedia.mediacodec.callback.Callback;
import com.tencent.thumbplayer.tcmedia.common.log.Logger2;
import com.tencent.thumbplayer.tcmedia.common.log.ThreadHelper;

public final class PoolManager {
    /**
     * Capacity 2: adding a third codec evicts one, and the listener set in the constructor
     * recycles it.
     */
    private final TaskQueue runningPool = new TaskQueue(2,
            StringDecoder._se_v1("").intern());
    /**
     * Integer.MAX_VALUE capacity means isFull is in practice never true, so adds never evict.
     */
    private final TaskQueue keepPool = new TaskQueue(Integer.MAX_VALUE,
            StringDecoder._se_v1("").intern());

    public PoolManager() {
        runningPool.setListener(new RemovalListener() {
            @Override
            public void onRemoved(final BaseCodec codec) {
                if (Logger2.isEnabled()) {
                    Logger2.logDebug(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern() + codec);
                }
                // Recycling happens only for codecs actually removed from runningPool, since evict
                // calls the listener only on a successful removal.
                codec.recycle();
            }
        });
    }

    /**
     * Returns null when no codec in runningPool can be reused for this format; the returned codec
     * is removed without being recycled.
     */
    public final BaseCodec acquire(final CodecFormat mediaFormat) {
        final BaseCodec mediaCodec = runningPool.take(mediaFormat);
        if (Logger2.isEnabled()) {
            Logger2.logDebug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + mediaCodec);
        }
        return mediaCodec;
    }

    public final String describe() {
        return StringDecoder._se_v1("").intern() + keepPool
                + StringDecoder._se_v1("").intern() + runningPool;
    }

    public final void moveToRunning(final BaseCodec baseCodec) {
        if (Logger2.isEnabled()) {
            Logger2.logDebug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + baseCodec);
        }
        // Eviction from runningPool triggers the recycle listener before the codec is placed in
        // keepPool; if it was not there, only a warning is logged.
        runningPool.evict(baseCodec);
        keepPool.add(baseCodec);
        // The callback is posted through ThreadHelper instead of being invoked inline.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                final Callback callback = baseCodec.getCallback();
                if (callback != null) {
                    callback.onTransToRunningPool();
                }
            }
        });
    }

    public final void release(final BaseCodec mediaCodec) {
        if (Logger2.isEnabled()) {
            Logger2.logDebug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + mediaCodec);
        }
        // keepPool has no listener, so the codec is dropped from the pool without being recycled.
        keepPool.evict(mediaCodec);
    }

    public final void moveToKeep(final BaseCodec mediaCodec) {
        if (Logger2.isEnabled()) {
            Logger2.logDebug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + mediaCodec);
        }
        keepPool.evict(mediaCodec);
        // If runningPool already holds 2 codecs, one is evicted and recycled first.
        runningPool.add(mediaCodec);
        final Callback callback = mediaCodec.getCallback();
        // Unlike moveToRunning, this callback runs synchronously on the calling thread.
        if (callback != null) {
            callback.onTransToKeepPool();
        }
    }
}
