// Stand-in for the SDK's data-report client (its report server can't be had): it logs each report.
package com.tencent.liteav.base.datareport;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event4XReporter {
    private final int eventId;
    private final int module;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Event4XReporter(int eventId, int module, String streamUrl, boolean isFirst, int reportType) {
        this.eventId = eventId;
        this.module = module;
    }

    public void setEventStringValue(String key, String value) {
        values.put(key, value);
    }

    public void setEventIntValue(String key, long value) {
        values.put(key, value);
    }

    public void sendReport() {
        Log.i("Event4XReporter", "event " + eventId + " module " + module + " " + values);
    }

    public void reportDau(int dauId, int errCode, String errInfo) {
        Log.i("Event4XReporter", "dau " + dauId + " " + errCode + " " + errInfo);
    }
}
