package com.tencent.thumbplayer.tcmedia.tplayer.a;

import com.tencent.thumbplayer.tcmedia.tplayer.a.b.a_2;

// Report info of report type 1.
public class e extends a_2 {
}
