// Stand-in for CameraX (androidx.camera.video, an AAR): the events of a recording.
package androidx.camera.video;

public abstract class VideoRecordEvent {
    VideoRecordEvent() {
    }

    public static final class Start extends VideoRecordEvent {
    }

    public static final class Pause extends VideoRecordEvent {
    }

    public static final class Resume extends VideoRecordEvent {
    }

    /**
     * Carries no error, unlike CameraX's Finalize, which reports hasError and getError.
     */
    public static final class Finalize extends VideoRecordEvent {
        private final OutputResults outputResults;

        Finalize(OutputResults outputResults) {
            this.outputResults = outputResults;
        }

        public OutputResults getOutputResults() {
            return outputResults;
        }
    }
}
