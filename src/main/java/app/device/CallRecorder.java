package app.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Counts the requests made, per key, apart for those made through the service listener.
public class CallRecorder {

    public final Map<String, Integer> calls = new ConcurrentHashMap<>();
    public final Map<String, Integer> serviceCalls = new ConcurrentHashMap<>();

    public void record(String key) {
        calls.merge(key, 1, Integer::sum);
    }

    public void recordService(String key) {
        serviceCalls.merge(key, 1, Integer::sum);
    }
}
