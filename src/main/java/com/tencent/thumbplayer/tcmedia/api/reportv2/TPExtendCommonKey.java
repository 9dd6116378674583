package com.tencent.thumbplayer.tcmedia.api.reportv2;

import apkmanager.stringen.v1.StringDecoder;

// Keys of the app's extra report values that belong to the common part of every report.
public class TPExtendCommonKey {
    public static final String USER_ID = StringDecoder._se_v1("").intern();
    public static final String APP_CHANNEL = StringDecoder._se_v1("").intern();
    public static final String TEST_ID = StringDecoder._se_v1("").intern();
}
