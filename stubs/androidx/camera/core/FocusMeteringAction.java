// Stand-in for CameraX (androidx.camera.core, an AAR): a focus request on metering points.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;

    private final List<MeteringPoint> pointsAf;
    private final long autoCancelDurationMillis;

    FocusMeteringAction(Builder builder) {
        pointsAf = builder.pointsAf;
        autoCancelDurationMillis = builder.autoCancelDurationMillis;
    }

    public List<MeteringPoint> getMeteringPointsAf() {
        return pointsAf;
    }

    public static final class Builder {
        private final List<MeteringPoint> pointsAf = new ArrayList<>();
        private long autoCancelDurationMillis = 5000;

        public Builder(MeteringPoint point, int meteringMode) {
            // Only the AF bit counts here; CameraX also files the point for AE and AWB when their
            // flags are set.
            if ((meteringMode & FLAG_AF) != 0) {
                pointsAf.add(point);
            }
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            autoCancelDurationMillis = timeUnit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
