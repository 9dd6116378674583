package app.rtc;

import app.player.PlayerController;
import app.player.PlayerPlatformView;

/**
 * The player kit's session: the platform view that hosts the player and the player's state, which
 * the slot controller keeps.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private PlayerPlatformView screen;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void setScreen(PlayerPlatformView screen) {
        this.screen = screen;
    }

    public PlayerPlatformView getLayoutHost() {
        return screen;
    }

    /** Forgets the platform view once it is disposed. */
    public void detachItem(PlayerPlatformView view) {
        if (screen == view) {
            screen = null;
        }
    }

    private PlayerState currentState() {
        PlayerController controller = PlayerController.getInstance(null);
        return controller != null ? controller.getState() : PlayerState.IDLE;
    }

    public int getState() {
        return currentState().ordinal();
    }

    /** The playback position; no player core here reports one. */
    public Double getCurrentPosition() {
        return null;
    }

    public boolean isReady() {
        return currentState() != PlayerState.ERROR;
    }

    public boolean isPlayable() {
        PlayerState state = currentState();
        return state == PlayerState.READY || state == PlayerState.PAUSED;
    }

    /** Ends a failed session: the player goes back to idle. */
    public void releaseSession() {
        PlayerController controller = PlayerController.getInstance(null);
        if (controller != null) {
            controller.setState(PlayerState.IDLE);
        }
    }
}
