/*
 * Hosts a Flutter platform view that places player slots inside a PlayerLayoutContainer and moves
 * it between DEFAULT, VIDEO and FULLSCREEN layouts as integer playback states arrive. The
 * constructor reads an optional start time and duration from the creation arguments, registers the
 * container with AppCore and this view with PlayerManager, and dispatches a created event.
 * changeState is the entry point for state codes: from the previous and new code it picks
 * startPlayback, setState, resetPlayback or switchState, and only afterwards stores the new code
 * in currentState. The layout methods share the slots held by the PlayerController instance,
 * fullscreen changes are reported through EventDispatcher, and dispose fades the slots out before
 * detaching from PlayerManager two frames later.
 */
package app.player;

import android.content.Context;
import android.view.Choreographer;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

import com.example.flutter_player_kit_v2.layout.PlayerLayoutContainer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

import app.rtc.AppCore;
import app.rtc.EventDispatcher;
import app.rtc.PlayerManager;
import app.rtc.PlayerState;

public class PlayerPlatformView implements PlatformView {
    /**
     * Integer state codes used by changeState and applyState; codes 3 through 7 count as video
     * mode, and -1, which has no constant, means no state has been received yet.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_BUFFERING = 5;
    private static final int STATE_SEEKING = 6;
    private static final int STATE_FINISHED = 7;
    private static final int STATE_ERROR = 8;

    public final int viewId;
    public final Context context;
    public final FrameLayout view;
    public final PlayerManager playerManager;
    public final PlayerController playerHolder;
    public final PlayerLayoutContainer container;
    /**
     * Holds the last code stored by changeState; it is updated only after the transition methods
     * return, so during applyState it still holds the previous state.
     */
    public int currentState = -1;
    public String tag = null;
    public boolean initialized = false;
    public double startTime = 0;
    public double duration = 0;
    /**
     * Set when either the start-time or the duration argument was supplied; while true, entering
     * VIDEO mode is never animated.
     */
    public boolean hasRange = false;

    /**
     * Static accessor used by the frame callbacks in dispose to reach the manager through the
     * enclosing instance.
     */
    public static PlayerManager playerManagerOf(PlayerPlatformView platformView) {
        return platformView.playerManager;
    }

    /**
     * Example: PAUSED (4) and FINISHED (7) give true, while READY (2), ERROR (8) and -1 give
     * false.
     */
    private boolean isVideoMode(int state) {
        return state == STATE_PLAYING || state == STATE_PAUSED ||
                state == STATE_BUFFERING || state == STATE_SEEKING || state == STATE_FINISHED;
    }

    /**
     * Applies a state code to the controller and layout, reading currentState as the state before
     * this change. Video codes switch to VIDEO or FULLSCREEN, IDLE switches to DEFAULT, and other
     * codes other than -1 switch to DEFAULT unless the global player is still in video mode. For
     * -1, only the controller update runs, with IDLE.
     */
    public final void applyState(int state, boolean animate) {
        LogFacade.info(StringDecoder._se_v1("").intern()+state);

        PlayerState playerState = stateFromCode(state);

        // Codes that stateFromCode does not know, such as -1, also reach the controller here as
        // IDLE; only code 0 skips this update.
        if (state != STATE_IDLE) {
            LogFacade.info(StringDecoder._se_v1("").intern()+playerState);
            playerHolder.setState(playerState);
        }

        boolean isVideo = isVideoMode(state);

        if (isVideo) {
            LogFacade.info(StringDecoder._se_v1("").intern());

            // The time range is pushed only when a positive duration came from the creation
            // arguments.
            if (duration > 0) {
                LogFacade.info(StringDecoder._se_v1("").intern()+startTime+StringDecoder._se_v1("").intern()+duration+ StringDecoder._se_v1("").intern());
                container.setTimeRange(startTime, duration);
            }

            final PlayerLayoutContainer.LayoutState targetMode;
            boolean shouldAnimate = false;

            // Example: FINISHED (7) targets FULLSCREEN without animation; PLAYING (3) with animate
            // true and no range targets VIDEO animated, but with hasRange true it switches without
            // animation.
            if (state == STATE_FINISHED) {
                targetMode = PlayerLayoutContainer.LayoutState.FULLSCREEN;
                LogFacade.info("");
            } else {
                targetMode = PlayerLayoutContainer.LayoutState.VIDEO;
                if (animate && !hasRange) {
                    shouldAnimate = true;
                } else {
                    shouldAnimate = false;
                }
            }

            // A mode switch is made only when the container is in a different mode; otherwise the
            // existing layout is refreshed with the range and the current position, which is null
            // when there is no PlayerManager instance.
            if (container.getCurrentMode() != targetMode) {
                LogFacade.info(StringDecoder._se_v1("").intern()+targetMode+StringDecoder._se_v1("").intern()+shouldAnimate+ StringDecoder._se_v1("").intern()+hasRange);
                container.switchMode(targetMode, shouldAnimate);
            } else {
                LogFacade.info(StringDecoder._se_v1("").intern() + targetMode + StringDecoder._se_v1("").intern());

                if (duration > 0) {
                    PlayerManager playerManager = PlayerManager.getInstance();
                    Double currentPosition = playerManager != null ? playerManager.getCurrentPosition() : null;
                    container.updateTimeRange(startTime, duration, currentPosition);
                }
            }

            // Runs after the mode switch so the slot views are attached with the layout that was
            // just chosen.
            updateViews(state);

            // Fires only on entry into video mode from a non-video state: the layout goes
            // fullscreen locally when shouldUseFullscreen allows it, otherwise a fullscreen-enter
            // event is sent.
            if (!isVideoMode(currentState) && isVideo) {
                if (shouldUseFullscreen()) {
                    LogFacade.info("");
                    container.showFullscreenLayout();
                    LogFacade.info("");
                } else {
                    LogFacade.info("");
                    sendFullscreenEvent(true);
                }
            } else {
                LogFacade.info("");
            }

        } else if (state == STATE_FINISHED) {
            LogFacade.info(StringDecoder._se_v1("").intern());

            container.switchMode(PlayerLayoutContainer.LayoutState.FULLSCREEN, animate);
            updateViews(state);

            LogFacade.info("");

        } else if (state != STATE_IDLE && state != -1) {
            LogFacade.info(StringDecoder._se_v1("").intern());

            // Guard for codes 1, 2 and 8 and unknown codes: if this view was in video mode and the
            // global manager still reports a video state, the call returns and leaves the layout
            // as it is.
            PlayerManager playerManager = PlayerManager.getInstance();
            int globalState = playerManager.getState();

            boolean wasVideo = isVideoMode(currentState);
            boolean isGlobalVideo = isVideoMode(globalState);

            if (wasVideo && isGlobalVideo && !isVideoMode(state)) {
                LogFacade.warn(""
                        + currentState + ""
                        + globalState +"");
                LogFacade.warn("");
                return;
            }

            // Leaving video mode switches to DEFAULT without animation even when the caller asked
            // for one.
            boolean shouldAnimate = animate;
            if (isVideoMode(currentState) && !isVideoMode(state)) {
                shouldAnimate = false;
                LogFacade.info("");
            }

            container.switchMode(PlayerLayoutContainer.LayoutState.DEFAULT, shouldAnimate);
            updateViews(state);

            // A fullscreen-exit event is sent only when the previous state was a video state.
            if (isVideoMode(currentState) && !isVideoMode(state)) {
                LogFacade.info("");
                sendFullscreenEvent(false);
            } else {
                LogFacade.info("");
            }

        } else if (state == STATE_IDLE) {
            LogFacade.info(StringDecoder._se_v1("").intern());

            // IDLE resets to DEFAULT with the caller's animate flag; the controller state is not
            // updated in this case.
            container.switchMode(PlayerLayoutContainer.LayoutState.DEFAULT, animate);
            updateViews(state);
        }

        LogFacade.info(StringDecoder._se_v1("").intern()+state);
    }

    /**
     * Builds the view: the container doubles as the returned view, is handed to the player
     * controller and AppCore, and is sized to fill its parent. The view registers itself with
     * PlayerManager and then announces creation, so both happen after startTime, duration and
     * hasRange are set.
     */
    public PlayerPlatformView(Context context, int id, Map<String, Object> args) {
        this.context = context;
        this.viewId = id;
        this.playerManager = PlayerManager.getInstance();

        this.playerHolder = PlayerController.getInstance(context);

        LogFacade.info(StringDecoder._se_v1("").intern()+id);

        this.container = new PlayerLayoutContainer(context);
        // Fully transparent background, so only the attached slot views are drawn.
        this.container.setBackgroundColor(0x00000000);
        this.view = this.container;

        this.playerHolder.attachTo(view);

        // A failure while registering with AppCore is logged and construction continues.
        try {
            AppCore appcore=AppCore.getInstance();
            if(appcore!=null){
                appcore.setLayoutContainer(container);
                LogFacade.info("");
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1("").intern()+e.getMessage());
        }

        LogFacade.info(StringDecoder._se_v1("").intern()+id);
        LogFacade.debug(""+(args!=null?args.toString():""));

        // The values are cast to Double, so a present value of any other type throws
        // ClassCastException; a null value leaves the default and does not set hasRange.
        if (args != null) {
            if (args.containsKey("")) {
                Double startTimeValue = (Double)args.get("");
                if (startTimeValue != null) {
                    this.startTime = startTimeValue.doubleValue();
                    this.hasRange = true;
                    LogFacade.info(""+this.startTime+StringDecoder._se_v1("").intern());
                }
            }

            if (args.containsKey("")) {
                Double durationValue = (Double)args.get("");
                if (durationValue != null) {
                    this.duration = durationValue.doubleValue();
                    this.hasRange = true;
                    LogFacade.info(""+this.duration+StringDecoder._se_v1("").intern());
                }
            }
        } else {
            // With no arguments the range fields stay at zero and false, so the constructor pushes
            // no time range.
            LogFacade.info("");
            this.startTime = 0;
            this.duration = 0;
            this.hasRange = false;
        }

        fillParent();

        // Example: startTime 10.0 with duration 0 sets hasRange but skips setTimeRange, because
        // the duration is not positive.
        if (hasRange && duration > 0) {
            LogFacade.info(""+startTime+""+duration);
            container.setTimeRange(startTime, duration);
            LogFacade.info("");
        }

        LogFacade.info("");
        this.playerManager.setScreen(this);

        sendCreatedEvent();
    }

    /**
     * First transition after creation; marks the view initialized and applies the state without
     * animation.
     */
    public final void startPlayback(int state) {
        LogFacade.info(StringDecoder._se_v1("").intern()+state);

        markInitialized();

        LogFacade.info(StringDecoder._se_v1("").intern()+hasRange);

        applyState(state, false);
    }

    /**
     * Transition out of IDLE; applies the state with animation requested.
     */
    public final void setState(int state) {
        LogFacade.info(StringDecoder._se_v1("").intern()+state);

        applyState(state, true);
    }

    /**
     * Attaches the current slot's container and, in video states, the container of the slot
     * returned by advanceActivePlayer; either view may be null when no slot is returned. The
     * layout mode passed along matches the mode applyState chooses for the same code.
     */
    public final void updateViews(int state) {
        LogFacade.info(StringDecoder._se_v1("").intern()+state);

        View videoView = null;
        View audioContainerView = null;

        PlayerSlot currentSlot = playerHolder.getCurrentSlot();
        if (currentSlot != null) {
            audioContainerView = currentSlot.getContainerView();
            LogFacade.info(StringDecoder._se_v1("").intern()+currentSlot.getSlotId());
        }

        boolean isVideo = (state == STATE_PLAYING || state == STATE_PAUSED ||
                state == STATE_BUFFERING || state == STATE_SEEKING || state == STATE_FINISHED);

        // advanceActivePlayer is called only for video codes, once per call of this method.
        if (isVideo) {
            PlayerSlot secondarySlot = playerHolder.advanceActivePlayer();
            if (secondarySlot != null) {
                videoView = secondarySlot.getContainerView();
                LogFacade.info(StringDecoder._se_v1("").intern()+secondarySlot.getSlotId());
            } else {
                LogFacade.warn(StringDecoder._se_v1("").intern());
            }
        }

        PlayerLayoutContainer.LayoutState layoutMode;
        if (state == STATE_FINISHED) {
            layoutMode = PlayerLayoutContainer.LayoutState.FULLSCREEN;
        } else if (isVideo) {
            layoutMode = PlayerLayoutContainer.LayoutState.VIDEO;
        } else {
            layoutMode = PlayerLayoutContainer.LayoutState.DEFAULT;
        }

        // The order in the array is fixed: the current slot's view first, then the video view.
        container.attachVideoViews(new View[]{audioContainerView, videoView}, layoutMode);
    }

    /**
     * Returns the container to DEFAULT without animation, resets its layout and sets the
     * controller to IDLE. It then hides every slot except the active one and pauses that slot if
     * it is playing; with no active slot, all slots are hidden.
     */
    public final void resetPlayback() {
        LogFacade.info(StringDecoder._se_v1("").intern());
        LogFacade.info(StringDecoder._se_v1("").intern()+startTime+StringDecoder._se_v1("").intern()+duration+ StringDecoder._se_v1("").intern()+hasRange);

        container.switchMode(PlayerLayoutContainer.LayoutState.DEFAULT, false);

        container.resetLayout();

        playerHolder.setState(PlayerState.IDLE);

        PlayerSlot activeSlot = playerHolder.getCurrentSlot();
        if (activeSlot != null) {
            LogFacade.info(StringDecoder._se_v1("").intern());

            // Pause state is read before hideAllExcept, and setPaused is called only when the slot
            // was not already paused.
            boolean wasPaused = activeSlot.isPaused();

            playerHolder.hideAllExcept(activeSlot.getSlotId());
            if (!wasPaused) {
                LogFacade.info(StringDecoder._se_v1("").intern());
                activeSlot.setPaused(true);
            } else {
                LogFacade.info(StringDecoder._se_v1("").intern());
            }
        } else {
            LogFacade.warn(StringDecoder._se_v1("").intern());
            playerHolder.hideAll();
        }

        LogFacade.info(StringDecoder._se_v1("").intern());
    }

    /**
     * Decides whether applyState should show the fullscreen layout itself instead of sending an
     * event. With a duration of zero or less it returns false; otherwise the result depends only
     * on startTime: for example, startTime 100 with duration 10 returns true, and startTime 40
     * returns false.
     */
    public final boolean shouldUseFullscreen() {
        if (duration <= 0) {
            LogFacade.debug(StringDecoder._se_v1("").intern());
            return false;
        }

        // Example: widthPixels 1081 and density 2.75 give 1081 / 2 = 540, then 540 / 2.75 ≈ 196.4
        // dp for the log.
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;

        double start = this.startTime;
        double dur = this.duration;
        // Integer halving first, then conversion to dp
        double halfScreenWidthDp = screenWidthPx / 2 / density;

        LogFacade.info(StringDecoder._se_v1("").intern());
        LogFacade.info(StringDecoder._se_v1("").intern()+start+ StringDecoder._se_v1("").intern()+dur+ StringDecoder._se_v1("").intern()+halfScreenWidthDp+ StringDecoder._se_v1("").intern());

        // The threshold is compared with the raw startTime, so exactly 95 counts as true.
        boolean endsInLast5Seconds = start >= 95;
        boolean startsInMiddleMinute = start > 30 && start < 45;

        if (endsInLast5Seconds) {
            LogFacade.info(StringDecoder._se_v1("").intern()+start+StringDecoder._se_v1("").intern());
            return true;
        }

        LogFacade.info(StringDecoder._se_v1("").intern()+start+StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * Makes the container match its parent in both dimensions, using FrameLayout parameters.
     */
    public final void fillParent() {
        LogFacade.info(StringDecoder._se_v1("").intern());

        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        LogFacade.info(StringDecoder._se_v1("").intern());
    }

    /**
     * Returns one of three names: one for VIDEO, one for DEFAULT, and a third for FULLSCREEN, any
     * other mode, or a null container.
     */
    public String getModeName() {
        PlayerLayoutContainer container = this.container;
        if (container != null) {
            PlayerLayoutContainer.LayoutState currentMode = container.getCurrentMode();
            if (currentMode == PlayerLayoutContainer.LayoutState.VIDEO) {
                return StringDecoder._se_v1("").intern();
            }
            if (currentMode == PlayerLayoutContainer.LayoutState.DEFAULT) {
                return StringDecoder._se_v1("").intern();
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Sends a fullscreen event with the view id, the enter flag and a fixed field; nothing is sent
     * when there is no EventDispatcher instance.
     */
    public final void sendFullscreenEvent(boolean enterFullscreen) {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        if (dispatcher != null) {
            Map<String, Object> eventData = new HashMap<>();
            eventData.put(StringDecoder._se_v1("").intern(), viewId);
            eventData.put(StringDecoder._se_v1("").intern(), enterFullscreen);
            eventData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            // Range fields and the half-screen width are added only when entering with a positive
            // duration. Example: widthPixels 1080 and density 3.0 give 540 / 3.0 = 180.0 dp.
            if (enterFullscreen && duration > 0) {
                float density = context.getResources().getDisplayMetrics().density;

                eventData.put(StringDecoder._se_v1("").intern(), startTime);
                eventData.put(StringDecoder._se_v1("").intern(), duration);
                // Integer halving first, then conversion to dp
                float halfScreenWidthDp = context.getResources().getDisplayMetrics().widthPixels / 2 / density;
                eventData.put(StringDecoder._se_v1("").intern(), (double)halfScreenWidthDp);

                LogFacade.info(StringDecoder._se_v1("").intern()+startTime+ StringDecoder._se_v1("").intern()+duration+ StringDecoder._se_v1("").intern()+halfScreenWidthDp+ StringDecoder._se_v1("").intern());
            }

            dispatcher.dispatchEvent(StringDecoder._se_v1("").intern(), eventData);
            LogFacade.info(StringDecoder._se_v1("").intern()+enterFullscreen);
        }
    }

    /**
     * Announces this view id once the constructor has finished its setup; nothing is sent without
     * a dispatcher.
     */
    public final void sendCreatedEvent() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        if (dispatcher != null) {
            Map<String, Object> eventData = new HashMap<>();
            eventData.put(StringDecoder._se_v1("").intern(), viewId);
            eventData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            eventData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            dispatcher.dispatchEvent(StringDecoder._se_v1("").intern(), eventData);
            LogFacade.info(StringDecoder._se_v1("").intern()+viewId);
        }
    }

    /**
     * Maps each of the nine codes to its PlayerState; any other code, including -1, becomes IDLE.
     */
    public final PlayerState stateFromCode(int state) {
        switch (state) {
            case STATE_IDLE:
                return PlayerState.IDLE;
            case STATE_PREPARING:
                return PlayerState.PREPARING;
            case STATE_READY:
                return PlayerState.READY;
            case STATE_PLAYING:
                return PlayerState.PLAYING;
            case STATE_PAUSED:
                return PlayerState.PAUSED;
            case STATE_BUFFERING:
                return PlayerState.BUFFERING;
            case STATE_SEEKING:
                return PlayerState.SEEKING;
            case STATE_FINISHED:
                return PlayerState.FINISHED;
            case STATE_ERROR:
                return PlayerState.ERROR;
            default:
                return PlayerState.IDLE;
        }
    }

    /**
     * Hides the controller's slots right away by setting alpha to zero, then detaches this view
     * from PlayerManager. With a controller, detachItem runs on the second frame callback after
     * dispose rather than inside it.
     */
    @Override
    public void dispose() {
        LogFacade.info(StringDecoder._se_v1("").intern()+viewId);

        if (playerHolder != null) {
            LogFacade.info(StringDecoder._se_v1("").intern());

            playerHolder.applyAlpha(0.0f);

            // Choreographer.getInstance throws on a thread without a Looper; in that case the
            // catch below detaches at once.
            try {
                // Detach from the player manager two frames later
                Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        LogFacade.info(StringDecoder._se_v1("").intern());
                        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                            @Override
                            public void doFrame(long frameTimeNanos) {
                                LogFacade.info(StringDecoder._se_v1("").intern());
                                if (playerManagerOf(PlayerPlatformView.this) != null) {
                                    playerManagerOf(PlayerPlatformView.this).detachItem(PlayerPlatformView.this);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                LogFacade.warn(StringDecoder._se_v1("").intern()+e.getMessage());
                if (playerManager != null) {
                    playerManager.detachItem(PlayerPlatformView.this);
                }
            }
        } else {
            // Without a controller there is nothing to fade, so the view detaches at once.
            if (playerManager != null) {
                playerManager.detachItem(PlayerPlatformView.this);
            }
        }

        LogFacade.info(StringDecoder._se_v1("").intern()+viewId);
    }

    @Override
    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public PlayerLayoutContainer getContainer() {
        return container;
    }

    /**
     * Reads the current slot; the secondary getters below call advanceActivePlayer instead.
     */
    public TextureView getTextureView() {
        PlayerSlot slot = playerHolder.getCurrentSlot();
        return slot != null ? slot.getTextureView() : null;
    }

    public TextureView getSecondaryTextureView() {
        PlayerSlot slot = playerHolder.advanceActivePlayer();
        return slot != null ? slot.getTextureView() : null;
    }

    public TXCloudVideoView getCloudView() {
        PlayerSlot slot = playerHolder.getCurrentSlot();
        return slot != null ? slot.getCloudView() : null;
    }

    public TXCloudVideoView getSecondaryCloudView() {
        PlayerSlot slot = playerHolder.advanceActivePlayer();
        return slot != null ? slot.getCloudView() : null;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * Sets the flag once; later calls do nothing.
     */
    public final void markInitialized() {
        if (!initialized) {
            LogFacade.info(StringDecoder._se_v1("").intern());
            initialized = true;
        }
    }

    /**
     * Routes a new state code based on currentState. The first code after creation goes to
     * startPlayback, leaving 0 goes to setState, a new code of 0 goes to resetPlayback, and any
     * other change goes to switchState. A repeated code returns early, before anything is stored.
     */
    public void changeState(int newState) {
        LogFacade.info(StringDecoder._se_v1("").intern()+currentState+StringDecoder._se_v1("").intern()+newState);

        LogFacade.info(StringDecoder._se_v1("").intern()+currentState+ StringDecoder._se_v1("").intern()+newState);

        if (container != null) {
            LogFacade.info(StringDecoder._se_v1("").intern()+container.getCurrentMode());
        }

        if (playerHolder != null) {
            PlayerSlot slot = playerHolder.getCurrentSlot();
            if (slot != null && slot.getContainerView() != null) {
                View activeView = slot.getContainerView();
                LogFacade.info(
                        StringDecoder._se_v1("").intern()+activeView.getWidth()+ StringDecoder._se_v1("").intern()+activeView.getHeight()+
                        StringDecoder._se_v1("").intern()+(activeView.getVisibility()==View.VISIBLE)+ StringDecoder._se_v1("").intern()+activeView.getAlpha());
            }
        }

        int previousState = currentState;

        if (newState == currentState) {
            LogFacade.debug(StringDecoder._se_v1("").intern());
            return;
        }

        // Example: -1 to 3 calls startPlayback, 0 to 3 calls setState, 3 to 0 calls resetPlayback,
        // and 3 to 4 calls switchState.
        if (currentState == -1) {
            LogFacade.info(StringDecoder._se_v1("").intern()+newState);
            startPlayback(newState);
        } else if (currentState == 0 && newState != 0) {
            LogFacade.info(StringDecoder._se_v1("").intern()+newState);
            setState(newState);
        } else if (newState == 0) {
            LogFacade.info(StringDecoder._se_v1("").intern());
            resetPlayback();
        } else {
            LogFacade.info(StringDecoder._se_v1("").intern() +currentState+ StringDecoder._se_v1("").intern()+newState);
            switchState(newState);
        }

        // Stored only after the transition, because applyState and switchState read currentState
        // as the previous state.
        currentState = newState;

        LogFacade.info(StringDecoder._se_v1("").intern()+newState);

        if (container != null) {
            LogFacade.info(StringDecoder._se_v1("").intern()+container.getCurrentMode());
            if (container.getLeftVideoContainer() != null) {
                View leftContainer = container.getLeftVideoContainer();
                LogFacade.info(
                        StringDecoder._se_v1("").intern()+leftContainer.getWidth()+ StringDecoder._se_v1("").intern()+leftContainer.getHeight()+
                        StringDecoder._se_v1("").intern()+leftContainer.getX()+StringDecoder._se_v1("").intern()+leftContainer.getY()+
                        StringDecoder._se_v1("").intern()+leftContainer.getLayoutParams().width+ StringDecoder._se_v1("").intern()+leftContainer.getLayoutParams().height);
            }
        }

        // Only logs the move from no state or IDLE into a positive code; it does not change any
        // state.
        boolean wasInactive = (previousState == -1 || previousState == 0);
        boolean isNowPlaying = (newState > 0);

        if (wasInactive && isNowPlaying) {
            LogFacade.info(StringDecoder._se_v1("").intern()+newState+StringDecoder._se_v1("").intern());
        }
    }

    /**
     * True only when exactly one of the two codes is a video state; for example, 2 to 3 gives true
     * and 3 to 4 gives false.
     */
    public final boolean isModeChange(int oldState, int newState) {
        return isVideoMode(oldState) != isVideoMode(newState);
    }

    /**
     * Animates only when the change crosses between video and non-video codes, then applies the
     * state.
     */
    public final void switchState(int newState) {
        LogFacade.info(StringDecoder._se_v1("").intern()+currentState+ StringDecoder._se_v1("").intern()+newState);

        boolean shouldAnimate = isModeChange(currentState, newState);
        applyState(newState, shouldAnimate);
    }
}
