/*
 * Single callback that takes an event name and a map of string parameters for one report.
 */
package com.tencent.thumbplayer.tcmedia.api.reportv2;

import java.util.Map;

public interface ITPReportChannelListener {
    void reportEvent(String event, Map<String, String> params);
}
