/*
 * A record may borrow another info as base for its key prefix and map. toMap lays the record's own
 * values over that map, so an own value wins on a shared key.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.tplayer.reports.info.ReportInfo;

import java.util.LinkedHashMap;
import java.util.Map;

// A report record: the common info it is built on plus its own values.
public abstract class ReportRecord extends ReportInfo {
    private final Map<String, String> values = new LinkedHashMap<>();
    private ReportInfo base;

    protected final void put(Object value) {
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(value));
    }

    public void setCommonParams(ReportInfo info) {
        base = info;
    }

    /**
     * Both setters replace the same base, so whichever runs last decides the prefix and map.
     */
    public void setExtendInfo(ReportInfo info) {
        base = info;
    }

    @Override
    public String getKeyPrefix() {
        return base == null ? super.getKeyPrefix() : base.getKeyPrefix();
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = base == null ? super.toMap() : base.toMap();
        map.putAll(values);
        return map;
    }
}
