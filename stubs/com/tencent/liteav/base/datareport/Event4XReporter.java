// Stand-in for the SDK's data-report client (its report server can't be had): it logs each report
// and keeps the ids of the events sent.
package com.tencent.liteav.base.datareport;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Event4XReporter {
    public static final List<Integer> SENT = new ArrayList<>();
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
        synchronized (SENT) {
            SENT.add(eventId);
        }
    }

    public void reportDau(int dauId, int errCode, String errInfo) {
        Log.i("Event4XReporter", "dau " + dauId + " " + errCode + " " + errInfo);
        synchronized (SENT) {
            SENT.add(dauId);
        }
    }
}
