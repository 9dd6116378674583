/*
 * Lays out two full-size frames, one for the player view and one for the video, and sets their
 * visibility and the video's width from the layout state. Each new container becomes the current
 * one, held weakly. switchMode, attachVideoViews, showFullscreenLayout, resetLayout and
 * onEventReported all end in applyMode, which rebuilds the layout from the stored state.
 * resetLayout also swaps any queued reset task for a newly posted one.
 */
package com.example.flutter_player_kit_v2.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The player kit's layout: the player view fills it by default; in video mode the video takes the
 * left half beside it, and in full-screen mode the video fills it.
 */
public class PlayerLayoutContainer extends FrameLayout {

    public enum LayoutState { INACTIVE, DEFAULT, VIDEO, FULLSCREEN }

    /**
     * Held weakly so this static field does not keep a discarded container alive;
     * getCurrentInstance can therefore return null.
     */
    private static WeakReference<PlayerLayoutContainer> current = new WeakReference<>(null);

    private final FrameLayout playerView;
    private final FrameLayout leftVideoContainer;
    private LayoutState layoutState = LayoutState.DEFAULT;
    private Runnable pendingReset;
    private double startTime;
    private double duration;
    private Double position;

    public PlayerLayoutContainer(Context context) {
        super(context);
        playerView = new FrameLayout(context);
        leftVideoContainer = new FrameLayout(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(leftVideoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // applyMode needs the layout params that addView just gave the video container; at this
        // point the width is still 0.
        applyMode();
        current = new WeakReference<>(this);
    }

    public static PlayerLayoutContainer getCurrentInstance() {
        return current.get();
    }

    public static LayoutState getLayoutState(PlayerLayoutContainer container) {
        return container.layoutState;
    }

    public static void setPendingReset(PlayerLayoutContainer container, Runnable reset) {
        container.pendingReset = reset;
    }

    public static View getPlayerView(PlayerLayoutContainer container) {
        return container.playerView;
    }

    public LayoutState getCurrentMode() {
        return layoutState;
    }

    public View getLeftVideoContainer() {
        return leftVideoContainer;
    }

    public void setTimeRange(double startTime, double duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public void updateTimeRange(double startTime, double duration, Double position) {
        setTimeRange(startTime, duration);
        this.position = position;
    }

    /** A player event was reported: lay the views out again for the current mode. */
    public void onEventReported() {
        applyMode();
    }

    public void switchMode(LayoutState mode, boolean animate) {
        layoutState = mode;
        applyMode();
        // The fade-in runs only for modes other than DEFAULT, taking the video container from
        // fully transparent to opaque over 300 ms.
        if (animate && mode != LayoutState.DEFAULT) {
            leftVideoContainer.setAlpha(0f);
            leftVideoContainer.animate().alpha(1f).setDuration(300).start();
        }
    }

    public void showFullscreenLayout() {
        switchMode(LayoutState.FULLSCREEN, false);
    }

    /** Puts the player's view (first) and the video view (second) in their places for the mode. */
    public void attachVideoViews(View[] views, LayoutState mode) {
        // Absent entries are skipped: an empty array moves nothing, and a one-element array moves
        // only the player view.
        moveInto(playerView, views.length > 0 ? views[0] : null);
        moveInto(leftVideoContainer, views.length > 1 ? views[1] : null);
        switchMode(mode, false);
    }

    private static void moveInto(FrameLayout parent, View child) {
        // A child already in this parent is left alone, so repeated calls do not add it again.
        if (child == null || child.getParent() == parent) {
            return;
        }
        // The child leaves its old parent first, since a view can have only one parent.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        parent.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Back to the default layout; the player view's position is reset once laid out. */
    public void resetLayout() {
        layoutState = LayoutState.DEFAULT;
        applyMode();
        if (pendingReset != null) {
            // Drops an earlier reset that is still queued, so only the newest one runs.
            removeCallbacks(pendingReset);
        }
        // The task takes the container's size at this moment and runs later from the view's
        // message queue.
        pendingReset = new ResetLayoutTask(this, getWidth(), getHeight());
        post(pendingReset);
    }

    private void applyMode() {
        // Before the first layout the width is 0, so the display width is used; e.g. a 1080-pixel
        // display gives the video 540 pixels in VIDEO mode.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        LayoutParams video = (LayoutParams) leftVideoContainer.getLayoutParams();
        switch (layoutState) {
            case VIDEO:
                video.width = width / 2;
                leftVideoContainer.setVisibility(VISIBLE);
                playerView.setVisibility(VISIBLE);
                break;
            case FULLSCREEN:
                video.width = LayoutParams.MATCH_PARENT;
                leftVideoContainer.setVisibility(VISIBLE);
                playerView.setVisibility(INVISIBLE);
                break;
            // DEFAULT and INACTIVE share this branch: the video is GONE, and the player view is
            // visible only in DEFAULT.
            default:
                video.width = LayoutParams.MATCH_PARENT;
                leftVideoContainer.setVisibility(GONE);
                playerView.setVisibility(layoutState == LayoutState.INACTIVE ? INVISIBLE : VISIBLE);
                break;
        }
        leftVideoContainer.setLayoutParams(video);
    }
}
