package app.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// Keeps the tracked records on its own thread and uploads them when asked: one line per record,
// fields split by ',' and records by ';' (the characters that event names may not hold).
public class EventWorker extends Handler {

    public final AppEnvironment environment;
    public final List<ResultRecord> pending = new ArrayList<>();

    public EventWorker(Looper looper, AppEnvironment environment) {
        super(looper);
        this.environment = environment;
    }

    public void enqueue(ResultRecord record) {
        sendMessage(obtainMessage(0, record));
    }

    public void upload() {
        sendEmptyMessage(1);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            pending.add((ResultRecord) msg.obj);
        } else if (!pending.isEmpty()) {
            StringBuilder batch = new StringBuilder();
            for (ResultRecord r : pending) {
                batch.append(r.getLabel()).append(',').append(r.getTimestamp()).append(',')
                        .append(r.getDuration()).append(',').append(r.ok).append(',');
                Map extras = r.getExtras();
                batch.append(extras == null ? null : TextEncoder.encode(new JSONObject(extras).toString())).append(';');
            }
            ApiResponse response = environment.getDispatcher().post(RequestDispatcher.EVENTS, batch.toString());
            if (response.getError() == null) {
                pending.clear();
            }
        }
    }
}
