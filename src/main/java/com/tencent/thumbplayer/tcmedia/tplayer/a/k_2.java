/*
 * Creates a new report info object for report type 0, 1 or 2. Any other type is logged and yields
 * null, so callers must check the result.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.a;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.tplayer.a.b.a_2;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

public class k_2 {
    public k_2() {
    }

    public static a_2 a(int reportType) {
        switch(reportType) {
            case 0:
                return new n_2();
            case 1:
                return new e();
            case 2:
                return new f_2();
            default:
                TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return null;
        }
    }
}
