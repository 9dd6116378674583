/*
 * Callbacks keyed by request id. Submit and image-set events also get the caller context, the
 * final set gets an Animatable, and both failure events get the throwable.
 */
package app.logging;

import android.graphics.drawable.Animatable;

// Listener for the stages of an image request.
public interface FileAnimPlayer {
    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, Object callerContext, Animatable animatable);

    void onIntermediateImageSet(String id, Object callerContext);

    void onIntermediateFailure(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
