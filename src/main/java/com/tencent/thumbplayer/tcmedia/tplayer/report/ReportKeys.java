package com.tencent.thumbplayer.tcmedia.tplayer.report;

import apkmanager.stringen.v1.StringDecoder;

// The event names reports are stored and sent under.
public final class ReportKeys {
    public static final String PLAY_FLOW = StringDecoder._se_v1("").intern();
    public static final String PLAY_STATISTICS = StringDecoder._se_v1("").intern();
    public static final String PLAY_PERIOD = StringDecoder._se_v1("").intern();
}
