// Stand-in for CameraX (androidx.camera.video, an AAR): a recording set up but not started.
package androidx.camera.video;

import androidx.core.util.Consumer;
import java.util.concurrent.Executor;

public final class PendingRecording {
    private final Recorder recorder;
    private final FileOutputOptions options;
    private boolean audioEnabled;

    PendingRecording(Recorder recorder, FileOutputOptions options) {
        this.recorder = recorder;
        this.options = options;
    }

    public PendingRecording withAudioEnabled() {
        // This stub makes no RECORD_AUDIO check; CameraX throws SecurityException without that
        // permission.
        audioEnabled = true;
        return this;
    }

    public Recording start(Executor executor, Consumer<VideoRecordEvent> listener) {
        if (recorder.activeRecording != null) {
            throw new IllegalStateException("the recorder is already recording");
        }
        Recording recording = new Recording(recorder, options.getFile(), executor, listener);
        recorder.activeRecording = recording;
        recording.begin();
        return recording;
    }
}
