package com.tencent.thumbplayer.tcmedia.tplayer.a;

import com.tencent.thumbplayer.tcmedia.tplayer.a.b.a_2;

// Report info of report type 2.
public class f_2 extends a_2 {
}
