// Stand-in for CameraX (androidx.camera.lifecycle, an AAR): the process's camera provider. It has a
// back camera with a flash unit and a front camera without; it binds use cases to them for a
// lifecycle owner and unbinds them when the owner is destroyed. The cameras focus on any point
// inside their view while they have use cases bound.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final Map<Integer, LensCamera> cameras = new HashMap<>();
    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }

    /**
     * This stub makes no main-thread check and binds use cases at once, whatever state the owner
     * is in; CameraX requires the main thread and runs use cases only while the owner is started.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("lifecycle owner is destroyed");
        }
        // Any lens facing gets a camera here; CameraX throws IllegalArgumentException when no
        // camera matches the selector.
        LensCamera camera = cameras.computeIfAbsent(selector.getLensFacing(), LensCamera::new);
        for (UseCase useCase : useCases) {
            if (useCase.getCamera() != null && useCase.getCamera() != camera) {
                throw new IllegalStateException(useCase + " is bound to another camera");
            }
        }
        if (!bound.containsValue(owner)) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unbindOwner(source);
                }
            });
        }
        for (UseCase useCase : useCases) {
            if (useCase.getCamera() == null) {
                useCase.bindToCamera(camera);
                bound.put(useCase, owner);
            }
        }
        return camera;
    }

    public void unbindAll() {
        for (UseCase useCase : bound.keySet()) {
            useCase.unbindFromCamera();
        }
        bound.clear();
    }

    private void unbindOwner(LifecycleOwner owner) {
        List<UseCase> owned = new ArrayList<>();
        bound.forEach((useCase, o) -> {
            if (o == owner) {
                owned.add(useCase);
            }
        });
        for (UseCase useCase : owned) {
            useCase.unbindFromCamera();
            bound.remove(useCase);
        }
    }

    private final class LensCamera implements Camera, CameraInfo, CameraControl {
        private final int lensFacing;
        private MeteringPoint focusPoint;

        LensCamera(int lensFacing) {
            this.lensFacing = lensFacing;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public boolean hasFlashUnit() {
            return lensFacing == CameraSelector.LENS_FACING_BACK;
        }

        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            if (!isActive()) {
                return Futures.immediateFailedFuture(new OperationCanceledException("no use case is bound to this camera"));
            }
            for (MeteringPoint point : action.getMeteringPointsAf()) {
                if (point.getX() >= 0 && point.getX() <= 1 && point.getY() >= 0 && point.getY() <= 1) {
                    focusPoint = point;
                    // Focus reports success at once here; CameraX completes the future only after
                    // the camera's focus scan ends.
                    return Futures.immediateFuture(new FocusMeteringResult(true));
                }
            }
            return Futures.immediateFailedFuture(
                    new IllegalArgumentException("no focus point lies inside the view"));
        }

        @Override
        public ListenableFuture<Void> cancelFocusAndMetering() {
            focusPoint = null;
            return Futures.immediateFuture(null);
        }

        private boolean isActive() {
            for (UseCase useCase : bound.keySet()) {
                if (useCase.getCamera() == this) {
                    return true;
                }
            }
            return false;
        }
    }
}
