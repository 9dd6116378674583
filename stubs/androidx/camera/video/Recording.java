// Stand-in for CameraX (androidx.camera.video, an AAR): a running recording. It creates its output
// file when it starts (the stand-in camera records nothing into it) and finalizes it on close.
package androidx.camera.video;

import android.net.Uri;
import androidx.core.util.Consumer;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class Recording implements AutoCloseable {
    private final Recorder recorder;
    private final File file;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private boolean closed;

    Recording(Recorder recorder, File file, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.recorder = recorder;
        this.file = file;
        this.executor = executor;
        this.listener = listener;
    }

    void begin() {
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the output file " + file, e);
        }
        executor.execute(() -> listener.accept(new VideoRecordEvent.Start()));
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        recorder.activeRecording = null;
        OutputResults results = new OutputResults(Uri.fromFile(file));
        executor.execute(() -> listener.accept(new VideoRecordEvent.Finalize(results)));
    }
}
