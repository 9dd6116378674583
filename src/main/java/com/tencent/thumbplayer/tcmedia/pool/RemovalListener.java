/*
 * Single callback that receives each codec reported as removed.
 */
package com.tencent.thumbplayer.tcmedia.pool;

import com.tencent.thumbplayer.tcmedia.codec.BaseCodec;

public interface RemovalListener {
    void onRemoved(BaseCodec codec);
}
