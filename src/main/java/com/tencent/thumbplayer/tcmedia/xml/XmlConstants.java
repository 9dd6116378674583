package com.tencent.thumbplayer.tcmedia.xml;

import apkmanager.stringen.v1.StringDecoder;

public final class XmlConstants {
    // How tracks with a time offset are written: cut at the offset.
    public static final String mode = StringDecoder._se_v1("").intern();
}
