package playback;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One overlay animation to play: its file, kind (by the file's extension), priority, loops, scaling
 * and the text that names the layers to hide or labels the frames.
 */
public class PlayTask {

    public interface PlayCallback {
        void onError(String message);
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String id;
    private final String name;
    private final String path;
    private final String type;
    private final int priority;
    private final int loops;
    private final boolean centerCrop;
    private final String text;
    private boolean done;

    public PlayTask(String projectName, String fileName, int priority, int loops, boolean centerCrop,
            String projectText, PlayCallback callback) {
        this.id = projectName + StringDecoder._se_v1("").intern() + SEQUENCE.incrementAndGet();
        this.name = projectName;
        this.path = fileName;
        this.priority = priority;
        this.loops = loops;
        this.centerCrop = centerCrop;
        this.text = projectText;
        this.type = typeOf(fileName);
    }

    private static String typeOf(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        if (lower.endsWith(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    public String id() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String path() {
        return path;
    }

    public String type() {
        return type;
    }

    public int priority() {
        return priority;
    }

    public int getLoops() {
        return loops;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    /** The names of the layers to hide, comma-separated. */
    public String getNames() {
        return text;
    }

    public String label() {
        return text;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    /** Clears the done mark, so that the task can be played again. */
    public void reset() {
        done = false;
    }
}
