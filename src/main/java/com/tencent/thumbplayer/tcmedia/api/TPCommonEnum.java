/*
 * Groups four annotations that have source retention and no members; they mark int parameters for
 * readers but never limit which values compile.
 */
package com.tencent.thumbplayer.tcmedia.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TPCommonEnum {
    @Retention(RetentionPolicy.SOURCE)
    public @interface TPSeekMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TPSwitchDefMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TPErrorType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TP_DRM_TYPE {
    }
}
