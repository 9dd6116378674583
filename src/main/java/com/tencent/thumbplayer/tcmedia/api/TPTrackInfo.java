/*
 * Holds one track's description in public mutable fields. Unset fields keep Java defaults: null
 * name, false flags and track type 0.
 */
package com.tencent.thumbplayer.tcmedia.api;

public class TPTrackInfo {
    public int trackType;
    public String name;
    public boolean isSelected;
    public boolean isExclusive;
    public boolean isInternal;

    /**
     * Returns the public trackType field, so it gives the same value as reading the field
     * directly.
     */
    public int getTrackType() {
        return trackType;
    }
}
