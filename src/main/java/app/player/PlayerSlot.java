/*
 * Builds one player slot's views: a frame container that holds a cloud video view and a texture
 * view, plus a paused flag that only setPaused and resume change.
 */
package app.player;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** One of the player kit's player slots: a container with the video views a player draws into. */
public class PlayerSlot {
    private final int slotId;
    private final FrameLayout containerView;
    private final TextureView textureView;
    private final TXCloudVideoView cloudView;
    private boolean paused;

    public PlayerSlot(Context context, int slotId) {
        this.slotId = slotId;
        this.containerView = new FrameLayout(context);
        this.textureView = new TextureView(context);
        this.cloudView = new TXCloudVideoView(context);
        // The texture view is added after the cloud view, so it is drawn on top of it when both
        // are visible.
        containerView.addView(cloudView);
        containerView.addView(textureView);
    }

    public int getSlotId() {
        return slotId;
    }

    public View getContainerView() {
        return containerView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public TXCloudVideoView getCloudView() {
        return cloudView;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Shows the slot and lets it play again. */
    public void resume() {
        // Only the container's visibility is set here; the two child views keep whatever
        // visibility they already had.
        paused = false;
        containerView.setVisibility(View.VISIBLE);
    }
}
