package app.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.rtc.PlayerState;

/**
 * The player kit's two player slots, one of them active, and the state of the player; created with
 * the first context it is given.
 */
public class PlayerController {
    private static PlayerController instance;

    private final PlayerSlot[] slots;
    private int active;
    private PlayerState state = PlayerState.IDLE;
    private View host;

    private PlayerController(Context context) {
        slots = new PlayerSlot[] {new PlayerSlot(context, 0), new PlayerSlot(context, 1)};
    }

    public static synchronized PlayerController getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PlayerController(context);
        }
        return instance;
    }

    public void attachTo(View host) {
        this.host = host;
    }

    public PlayerSlot getCurrentSlot() {
        return slots[active];
    }

    /** Makes the other slot the active one and returns it. */
    public PlayerSlot advanceActivePlayer() {
        active = (active + 1) % slots.length;
        return slots[active];
    }

    public PlayerState getState() {
        return state;
    }

    public void setState(PlayerState state) {
        this.state = state;
    }

    /** Applies the player's state to the active slot: paused unless it plays. */
    public void applyPendingState() {
        slots[active].setPaused(state != PlayerState.PLAYING);
    }

    public void hideAllExcept(int slotId) {
        for (PlayerSlot slot : slots) {
            slot.getContainerView().setVisibility(slot.getSlotId() == slotId ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void hideAll() {
        for (PlayerSlot slot : slots) {
            slot.getContainerView().setVisibility(View.INVISIBLE);
        }
    }

    public void applyAlpha(float alpha) {
        for (PlayerSlot slot : slots) {
            slot.getContainerView().setAlpha(alpha);
        }
        if (host != null) {
            host.setAlpha(alpha);
        }
    }
}
