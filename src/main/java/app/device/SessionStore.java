package app.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.lang.ref.WeakReference;

// The clipboard as it was when the app came to the foreground and when it left, and the current activity.
public class SessionStore {

    public final ClipboardManager clipboard;
    public ClipData foreground;
    public ClipData background;
    public WeakReference activity;

    public SessionStore(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void start() {
        foreground = clipboard.getPrimaryClip();
    }

    public void end() {
        background = clipboard.getPrimaryClip();
    }

    public void track(WeakReference activity) {
        this.activity = activity;
    }

    public ClipData getForeground() {
        return foreground;
    }

    public ClipData getBackground() {
        return background;
    }
}
