/*
 * Bridges a real-time video call engine and a live-stream player to a Flutter method channel, and
 * builds the native views that show local and remote video. Engine callbacks from
 * PluginEventListener become channel messages posted through the state's handler, while Flutter
 * commands such as startPlayer, joinChannel, updateConfig and resetState configure RtcEngine and
 * rebuild TextureView, ImageView and label containers inside the root container. All per-call data
 * lives in the CallContext held in `state`, which setState must supply before any callback or
 * command runs. This class keeps its own layout caches (layout modes, last bound uids, last
 * animated geometry), the pendingUids list of uids whose first frame arrived, and a sequence
 * counter that makes delayed tasks from an earlier join skip themselves. A typical order is
 * startPlayer (which calls initEngine), startPreview2, joinChannel, updateConfig, and finally
 * resetState to tear everything down.
 */
package com.example.flutter_plugin_player;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;
import com.tencent.rtmp.TXPlayerGlobalSetting;

import app.media.VideoPlatformView;
import app.media.ThreadPoolManager;
import app.media.FlutterPluginHost;
import app.media.ImageLoader;
import app.media.CallContext;
import app.media.BitmapDecoder;

import events.PluginEventListener;

import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import ioi.agora.rtcwithfu.activities.RtcBasedActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Handles engine events and Flutter commands in one object; the runOnUiThread calls in the event
 * handlers come from the RtcBasedActivity base class, and every method reads or writes the shared
 * CallContext in `state`.
 */
public class Utils  extends RtcBasedActivity implements PluginEventListener {


    public BitmapDecoder bitmapDecoder;
    public ThreadPoolManager cacheManager;
    public ImageLoader imageLoader;

    /**
     * All log lines use the VideoPlatformView class name as their tag, so this class logs under
     * the same tag as that view.
     */
    public static final String logTag = VideoPlatformView.class.getName();

    public CallContext state;
    /**
     * Holds -1 until the first decoded remote video arrives; onRemoteVideoChanged only routes to
     * applyModeLocal while it is -1, resetState and resetModeAndRefresh put it back to -1, and
     * switchCamera2 only informs the controller once it differs from -1.
     */
    public int mode = -1;

    /**
     * URL last handed to the image loader for the local avatar; layout passes compare against it
     * so the same image is not fetched again, and it is emptied on release or reset so the next
     * pass reloads.
     */
    public String localImageUrl = "";
    /**
     * Same role as localImageUrl for the remote avatar image view.
     */
    public String remoteImageUrl = "";


    /**
     * Bumped by nextSequence at each joinChannel; delayed tasks posted with postWithSequence
     * capture it and do nothing if it has moved on by the time they run.
     */
    public volatile long sequence = 0L;
    /**
     * Guards every read and increment of sequence, so nextSequence and isSequenceCurrent see a
     * consistent value across threads.
     */
    public final Object sequenceLock = new Object();
    /**
     * Wrapped tasks posted by postWithSequence, kept so clearPendingCallbacks can remove them from
     * the handler before they fire; accessed only while synchronized on the list itself.
     */
    public final ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();
    /**
     * Animators that clearMemoryCaches, releaseResources and resetState cancel and then empty,
     * each while synchronized on this list.
     */
    public final ArrayList<Animator> animators = new ArrayList<Animator>();

    /**
     * Set to true by resetState; loadImageInto, animateLayout and applyLayoutIfChanged read it
     * under stateLock and return without touching views once it is set.
     */
    public volatile boolean destroyed = false;
    public final Object stateLock = new Object();

    /**
     * Oval placeholder built lazily by getBorderDrawable and reused by setFallbackImage.
     */
    public Drawable borderDrawable = null;
    public final Object resourceLock = new Object();
    public int counter = 0;


    public final Map<String, Boolean> pendingValues = new ConcurrentHashMap<String, Boolean>();
    public final Queue<WeakReference<Bitmap>> pendingQueue = new LinkedList<WeakReference<Bitmap>>();

    /**
     * Guards the fade of the remote image view: showPlaceholders sets it, hideLocalFrame clears
     * it, and fadeOutLocal only animates while it is true.
     */
    public volatile boolean localVisible = true;
    /**
     * Guards the fade of the local image view in the same way: set by showPlaceholders, cleared by
     * hideRemoteFrame, checked by fadeOutRemote.
     */
    public volatile boolean remoteVisible = true;

    /**
     * Last send_code seen by updateConfig; the sentinel -999 makes the first updateConfig after
     * startPlayer or after play state 1 count as a change and clear the task queue.
     */
    public int lastMode = -999;

    /**
     * Uids whose first remote frame was reported (added by scheduleUidSwitch), or the primary uid
     * re-added as a fallback; periodicCheck, retryAfterDelay and updateUidQueue read its contents
     * to choose between single and split screen.
     */
    public final ArrayList<Integer> pendingUids = new ArrayList<Integer>();
    /**
     * Uids for which updateRemoteState received action 0; emptied on join and on reset.
     */
    public ArrayList<Integer> mutedUids = new ArrayList<Integer>();
    /**
     * Last geometry that applyLayoutIfChanged passed to animateLayout; a request with the same
     * view, size and position is skipped. The view is held weakly so the cache does not keep a
     * detached view alive.
     */
    public WeakReference<View> cachedView = null;
    public int cachedWidth = 0;
    public int cachedHeight = 0;
    public int cachedX = 0;
    public int cachedY = 0;
    /**
     * Number of ChangeBounds transitions started but not yet ended or cancelled;
     * applyLayoutIfChanged stops animating once it reaches 2.
     */
    public int transitionCount = 0;

    /**
     * Last mode applied by layoutRemoteView (1 full width offset, 2 split or full, 3 remove, 4
     * preview corner); setting it to 0 forces the next call to run even with the same mode.
     */
    public int remoteLayoutMode = 0;
    /**
     * Last mode applied by layoutLocalView (1 full, 2 split); 0 forces the next call to re-run.
     */
    public int localLayoutMode = 0;
    /**
     * Uid last bound to the local TextureView by setupRemoteStream; 0 forces a rebind on the next
     * call.
     */
    public int lastLocalUid;
    /**
     * Uid last bound to the remote TextureView by setupRemoteStream; also compared by updateConfig
     * before binding in column mode, and reset to 0 when the uid queue or split screen is
     * collapsed.
     */
    public int lastRemoteUid;

    public ScheduledExecutorService scheduler;

    /**
     * Weak references to the image views that last received a URL load, filled by rememberImageRef
     * and cleared on release and reset.
     */
    public WeakReference<ImageView> localImageRef;
    public WeakReference<ImageView> remoteImageRef;

    /**
     * Set by joinChannel and cleared by resetState.
     */
    public boolean restarting;
    /**
     * Set by scheduleUidSwitch when a first frame arrives; onJoinSucceeded clears it for call type
     * 1 and its 2-second check only notifies Flutter if it is still false.
     */
    public boolean pendingSwitch;

    public AudioManager audioManager;

    /**
     * Pending 10-second retryAfterDelay task from updateConfig, kept so a later updateConfig,
     * clearPendingCallbacks or resetState can remove it.
     */
    public Runnable delayedCheckTask;
    /**
     * Pending periodicCheck task posted by scheduleCheck, kept so it can be replaced or removed
     * before it runs.
     */
    public Runnable delayedHideTask;

    public CameraDriver networkMonitor;


    public Utils() {

         // Singletons are resolved only when the plugin host already has a context; otherwise
         // bitmapDecoder, cacheManager, imageLoader and networkMonitor stay null, which
         // loadImageInto, updateConfig and startPlayer handle by falling back to direct decoding
         // or a placeholder.
         Context ctx = FlutterPluginHost.getInstance().getContext();

        if (ctx != null){

            bitmapDecoder = BitmapDecoder.getInstance(ctx);
            cacheManager = ThreadPoolManager.getInstance();
            imageLoader = ImageLoader.getInstance(ctx);

            networkMonitor = CameraDriver.getInstance(ctx);
            // A transition to the CRITICAL state drops image caches and avatar references through
            // releaseResources; other state changes are only logged.
            networkMonitor.setStateChangeListener(new CameraDriver.StateChangeListener() {
                @Override
                public void onStateChanged(CameraDriver.NetworkState old, CameraDriver.NetworkState newState) {
                    Log.w(logTag, StringDecoder._se_v1("").intern() + old + StringDecoder._se_v1("").intern() + newState);
                    if (newState == CameraDriver.NetworkState.CRITICAL) {
                        releaseResources();
                    }
                }

                @Override
                public void onTrafficUpdate(CameraDriver.NetworkState networkState, long bytes) {
                    // Traffic is logged in whole kilobytes by integer division, so 5000 bytes is
                    // logged as 4.
                    Log.i(logTag, StringDecoder._se_v1("").intern() + networkState + StringDecoder._se_v1("").intern()
                            + bytes / 1024L + StringDecoder._se_v1("").intern());
                }
            });
        }

    }

    /**
     * Sends the primary uid to Flutter; retryAfterDelay posts it 50 ms after switching to split
     * screen so Flutter learns of the layout change after it is applied.
     */
    public final void sendUidChanged() {
        MethodChannel methodChannel = state.getChannel();
        Integer uid = state.getPrimaryUid();
        methodChannel.invokeMethod(StringDecoder._se_v1("").intern(), uid);
    }

    /**
     * The first argument is treated as the uid whose first frame arrived and is passed to
     * scheduleUidSwitch, which starts the placeholder fades for that uid.
     */
    @Override
    public void onFirstRemoteFrame(int result, int elapsed, int duration, int encoderElapsed) {
        Log.i(logTag, StringDecoder._se_v1("").intern() + encoderElapsed);
        scheduleUidSwitch(result);
    }

    /**
     * Sends an integer event to Flutter; onRemoteUserLeft uses it with the uid that left.
     */
    public final void sendEvent(int tag) {
        state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), tag);
    }

    /**
     * Putting mode back to -1 lets the next decoded remote video go through applyModeLocal again;
     * resetLayoutMode only changes views when the layout type is 0.
     */
    public final void resetModeAndRefresh() {
        mode = -1;
        this.resetLayoutMode();
    }

    /**
     * Returns null instead of throwing when the arguments are not a HashMap; a null argument casts
     * to null as well, so callers that dereference the result must expect null.
     */
    public final Map parseArgumentsMap(MethodCall call) {
        try {
            return (HashMap) call.arguments;
        } catch (ClassCastException e) {
            Log.e(logTag, StringDecoder._se_v1("").intern(), e);
            return null;
        }
    }

    /**
     * Records the uid as the current mode even when the call type is 0; only for call types above
     * 0 does it show the local view, bind the video canvas for that uid, mark video state 0 and
     * tell Flutter which uid is now showing.
     */
    public final void applyModeLocal(int result) {
        mode = result;
        if (state.getCallType() > 0) {
            this.setViewVisibility(state.getLocalVideoView(), View.VISIBLE);
            this.setupRemoteVideo2(result);
            state.setVideoState(0);
            MethodChannel methodChannel = state.getChannel();

            methodChannel.invokeMethod(StringDecoder._se_v1("").intern(), result);
        }
    }

    /**
     * When views are swapped the local TextureView is the one showing the remote stream, so it is
     * the one hidden; video state 1 then lets applyModeFallback restore it later.
     */
    public final void applyModeRemote(int result) {
        if (state.isViewsSwapped()) {
            this.setViewVisibility(state.getLocalVideoView(), View.INVISIBLE);
        } else {
            this.setViewVisibility(state.getRemoteVideoView(), View.INVISIBLE);
        }
        state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), result);
        state.setVideoState(1);
    }

    /**
     * Reverses applyModeRemote for call types above 0: shows whichever TextureView carries the
     * remote stream, moves video state from 1 back to 0 and notifies Flutter with the uid.
     */
    public final void applyModeFallback(int result) {
        if (state.getCallType() > 0) {

            if (state.isViewsSwapped()) {
                this.setViewVisibility(state.getLocalVideoView(), View.VISIBLE);
            } else {
                this.setViewVisibility(state.getRemoteVideoView(), View.VISIBLE);
            }
            if (state.getVideoState() == 1) {
                state.setVideoState(0);
            }
            state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), result);
        }
    }

    @Override
    public void onRemoteUserLeft(int result, int elapsed) {
        Log.d(logTag, StringDecoder._se_v1("").intern() + result);
        // The left event reaches Flutter for every call type; the layout reset below happens only
        // when the call type is not 0.
        state.getHandler().post(() ->
        {
            this.sendEvent(result);
        });
        if (state.getCallType() == 0) {
            return;
        }
        this.runOnUiThread(() -> {
            this.resetModeAndRefresh();
        });
    }

    @Override
    public void onRemoteUserJoined(final int uid, final int elapsed) {

        // The mask logs the uid as an unsigned 32-bit value, so a uid of -1 appears as 4294967295.
        Log.i(logTag, StringDecoder._se_v1("").intern() + (uid & 0xFFFFFFFFL));

        // Only call types above 0 forward the join to Flutter; for type 0 the join is just logged.
        if (this.state.getCallType() > 0)
            this.state.getHandler().post(new Runnable() {
                @Override
                public void run() {

                state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), uid);
                }
            });

    }

    @Override
    public void onRemoteStreamState(final int uid, int status, int errCode, int elapsed) {
        // Stream states 0 and 1 each forward the uid to Flutter through the handler; any other
        // state is ignored.
        if (status == 0) {
            this.state.getHandler().post(new Runnable() {
                @Override
                public void run() {

                    state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), uid);
                }
            });

            return;
        }
        if (status == 1) {
            this.state.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), uid);
                }
            });

        }
    }

    @Override
    public void onJoinSucceeded(final String uid, final int success, int elapsed) {
        Log.i(logTag, StringDecoder._se_v1("").intern() + uid + StringDecoder._se_v1("").intern() + (success & 0xFFFFFFFFL));

        // Everything after the log runs on the state's handler, including the uid parse and the
        // delayed check below.
        this.state.getHandler().post(new Runnable() {
            @Override
            public void run() {

                Log.i(logTag, StringDecoder._se_v1("").intern() + uid);

                state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), success);

                // For call type 0 the string uid is parsed and bound through setupVideoCanvas; a
                // non-numeric string throws NumberFormatException inside the posted task.
                if (state.getCallType() == 0) {
                    int uid1 = Integer.parseInt(uid);
                    setupRemoteVideo2(uid1);
                }


                // For call type 1, pendingSwitch is cleared and checked 2000 ms later: if no first
                // frame arrived meanwhile (scheduleUidSwitch would have set it), Flutter is told
                // 0; the view stage goes back to 0 in both cases.
                if (state.getCallType() == 1) {

                    pendingSwitch = false;

                    state.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!pendingSwitch) {
                                state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), 0);
                            }
                            state.setViewStage(0);
                        }
                    }, 2000L);

                }

            }
        });
    }



    @Override
    public void onEventReport(final int event, final int reason, final int elapsed) {
        // The three integers are packed into one map so Flutter receives them in a single call;
        // only call types above 0 forward it, through a new main-looper handler rather than the
        // state's handler.
        final HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put(StringDecoder._se_v1("").intern(), event);
        hashMap.put(StringDecoder._se_v1("").intern(), reason);
        hashMap.put(StringDecoder._se_v1("").intern(), elapsed);

        if (this.state.getCallType() > 0)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), hashMap);
                }
            });

    }

    @Override
    public void onRemoteVideoChanged(int uid, int videoState, int reason, int elapsed) {

        Log.i(logTag, StringDecoder._se_v1("").intern() + (uid & 0xFFFFFFFFL) + StringDecoder._se_v1("").intern() + videoState
                + StringDecoder._se_v1("").intern() + reason);

        // Decision order: with mode still -1, a state of 1 applies the first video; a state of 0
        // in call type 1 hides the remote view; any later state of 1 restores it. Example: state 1
        // with mode -1 goes to applyModeLocal(uid), which sets mode to uid; a following state 0 in
        // call type 1 goes to applyModeRemote, and a new state 1 then goes to applyModeFallback.
        // State 0 in other call types is ignored.
        if (mode == -1 && videoState == 1) {
            runOnUiThread(() -> applyModeLocal(uid));
        } else if (videoState == 0 && state.getCallType() == 1) {
            runOnUiThread(() -> applyModeRemote(uid));
        } else if (videoState == 1) {
            runOnUiThread(() -> applyModeFallback(uid));
        }
    }

    @Override
    public void onError(int err) {
        // only these two error codes are reported to Flutter
        if (err != 109 && err != 110) {
            return;
        }
        // Error codes that pass the filter above are reported as 0, so Flutter learns that one of
        // them occurred but not which.
        state.getHandler().post(new Runnable() {
            @Override
            public void run() {
                state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), 0);
            }
        });
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        // Logs the session duration from the stats and tells Flutter 0; the other stats fields are
        // not forwarded.
        Log.d(logTag, StringDecoder._se_v1("").intern() + stats.totalDuration);
        state.getHandler().post(new Runnable() {
            @Override
            public void run() {
                state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), 0);
            }
        });
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        // The token argument is not forwarded; Flutter only receives 0 and must supply a new token
        // through its own commands.
        state.getHandler().post(new Runnable() {
            @Override
            public void run() {
                state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), 0);
            }
        });
    }

    /**
     * Matches by identity against the current image views in state; an image view that is neither
     * is ignored.
     */
    public final void rememberImageRef(ImageView img) {
        if (img == state.getLocalImageView()) {
            localImageRef = new WeakReference<>(img);
        } else if (img == state.getRemoteImageView()) {
            remoteImageRef = new WeakReference<>(img);
        }
    }

    /**
     * Uses the shared oval placeholder when it could be built and a transparent drawable
     * otherwise; the isLocal flag does not change the result, and any exception is logged instead
     * of thrown.
     */
    public final void setFallbackImage(ImageView target, boolean isLocal) {

        try {
            Drawable ph = this.getBorderDrawable();
            if (ph != null) {
                target.setImageDrawable(ph);
            } else {
                target.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public final void loadImageInto(ImageView target, String url, int w, int h, boolean circular) {
        // The destroyed check is made under stateLock, but the load itself runs after the lock is
        // released; a null target or an empty URL also ends the call without changes.
        synchronized (stateLock)
        {
            if (destroyed || target == null || TextUtils.isEmpty(url))
            {
                return;
            }
        }
        if (imageLoader != null) {
            // Circular images get a corner radius of 8 and others 5; the loader also receives the
            // requested width and height.
            int cornerRadius = circular ? 8 : 5;
            imageLoader.load(target, url, w, h, circular, cornerRadius);
            this.rememberImageRef(target);
        } else {
            Log.e(logTag, StringDecoder._se_v1("").intern());
            this.setFallbackImage(target, circular);
        }
    }

    public final void clearMemoryCaches()
    {
        try
        {
            // Glide is reached through the host's application context, so a missing host context
            // throws and the catch below logs it.
            Glide.get(FlutterPluginHost.getInstance().getContext().getApplicationContext()).clearMemory();
            synchronized (animators) {
                // Each animator is cancelled and removed through the iterator while holding the
                // list lock, so nothing else can add to or iterate the list during the loop.
                Iterator<Animator> i = animators.iterator();
                while (i.hasNext()) {
                    Animator a = i.next();
                    if (a != null) {
                        a.cancel();
                    }
                    i.remove();
                }
            }
            if (imageLoader != null)
            {
                imageLoader.clearAll();
            }
            // Requests a collection and finalization after the caches are dropped; both are only
            // hints to the runtime.
            System.gc();
            System.runFinalization();
            Log.d(logTag, StringDecoder._se_v1("").intern());
        }
        catch (Exception e)
        {
            Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }


    public final long nextSequence() {
        synchronized (sequenceLock) {
            // Pre-increment, so the first join after construction yields 1 and a captured value of
            // 0 never matches a live sequence after that.
            return ++sequence;
        }
    }

    public final boolean isSequenceCurrent(long seq) {
        synchronized (sequenceLock) {
            // True only when no join has bumped the counter since seq was captured.
            return seq == sequence;
        }
    }

    /**
     * Called when networkMonitor reports CRITICAL; unlike resetState it leaves views and the
     * engine in place and only drops animators, loader caches, avatar references and remembered
     * URLs, so the next layout pass reloads the images.
     */
    public final void releaseResources()
    {
        Log.e(logTag, StringDecoder._se_v1("").intern());
        synchronized (animators) {
            Iterator<Animator> i = animators.iterator();
            while (i.hasNext()) {
                Animator a = i.next();
                if (a != null && a.isRunning()) {
                    a.cancel();
                }
            }
            animators.clear();
        }
        if (imageLoader != null) {
            imageLoader.clearAllCaches();
        }
        if (localImageRef != null) {
            localImageRef.clear();
        }
        if (remoteImageRef != null) {
            remoteImageRef.clear();
        }
        localImageUrl = "";
        remoteImageUrl = "";
        // Flutter is told about the release only when a channel is attached, and the call is
        // posted through the handler rather than made directly.
        if (state.getChannel() != null) {
            state.getHandler().post(() -> {
                notifyChannelCleared();
            });
        }
    }

    public final void notifyChannelCleared() {
        state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), null);
    }

    // true when less than 50 MB of heap is left
    public final boolean checkLowMemoryState() {
        Runtime rt = Runtime.getRuntime();
        long maxMem = rt.maxMemory();
        long usedMem = rt.totalMemory() - rt.freeMemory();
        // Available heap is the maximum minus what is in use; for example a 256 MB limit with 220
        // MB used leaves 36 MB, below the 50 MB threshold, so the method returns true.
        long available = maxMem - usedMem;
        boolean lowMem = available < 50 * 1024 * 1024;
        return lowMem;
    }

    public void startSdkSequence() {

        // Registers the host from state with the plugin host; stopSdkSequence is the matching
        // detach.
        FlutterPluginHost.getInstance().attach(state.getHost());

    }

    public void stopSdkSequence() {
        FlutterPluginHost.getInstance().detach(state.getHost());
    }

    public void resetRemoteLayoutMode() {
        remoteLayoutMode = 0;
    }

    /**
     * Only a render-mode setting of 2 passes through; every other value, including 0, maps to 1.
     */
    public int getRenderMode() {
        if (state.getRenderModeSetting() == 2) {
            return 2;
        }
        return 1;
    }


    public void enableLocalAudio2(MethodCall call){
        // The argument must be a Boolean; a null argument fails when unboxed for enableLocalAudio.
        Boolean enabled = (Boolean) call.arguments;
        Log.d(logTag, StringDecoder._se_v1("").intern() + enabled);
     if ( state.getRtcEngine() != null) {
         state.getRtcEngine().enableLocalAudio(enabled);
     } else {
         Log.w(logTag, StringDecoder._se_v1("").intern());
     }

    }

    /**
     * Every failure path is logged rather than thrown: missing state, missing engine, a non-zero
     * engine result, and any exception such as a non-Boolean argument.
     */
    public void setSpeakerphone(MethodCall call) {

        Log.i(logTag, StringDecoder._se_v1("").intern());
        try {
            if (state == null) {
                Log.e(logTag, StringDecoder._se_v1("").intern());
                return;
            }

            Boolean enabled = (Boolean) call.arguments;

            Log.d(logTag, StringDecoder._se_v1("").intern() + enabled);

            RtcEngine engine = state.getRtcEngine();
            if (engine == null) {
                Log.w(logTag, StringDecoder._se_v1("").intern());
                return;
            }

            int result = engine.setEnableSpeakerphone(enabled);

            if (result != 0) {
                Log.e(logTag, StringDecoder._se_v1("").intern() + result);
            }

        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage(), e);
        }

    }


    public void requestAudioFocus2(){
        // Looks up the audio service from the host context, then asks for transient audio focus on
        // the music stream with no focus listener registered.
        audioManager = (AudioManager) FlutterPluginHost.getInstance().getContext()
                .getSystemService(StringDecoder._se_v1("").intern());
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        AudioManager.OnAudioFocusChangeListener mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };

    }

    /**
     * Full teardown: stops in-flight image loads and animations, drops every view and bitmap held
     * in state, stops preview and playback, and closes the host. The destroyed flag is set first
     * so loadImageInto, animateLayout and applyLayoutIfChanged stop touching views while the rest
     * runs.
     */
    public void resetState()
    {
        synchronized (stateLock)
        {
            destroyed = true;
        }
        if (scheduler != null && !scheduler.isShutdown()) {
            try {
                scheduler.shutdownNow();
                scheduler = null;
            } catch (Exception e) {
                Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
        synchronized (animators) {
            Iterator<Animator> i = animators.iterator();
            while (i.hasNext()) {
                Animator a = i.next();
                if (a != null) {
                    a.cancel();
                    a.removeAllListeners();
                }
            }
            animators.clear();
        }
        try
        {
            Context context = FlutterPluginHost.getInstance().getContext();
            // Glide requests are cleared from the image views before the views are detached, so a
            // late load cannot draw into a view that is being removed.
            if (state.getLocalImageView() != null) {
                Glide.with(context).clear(state.getLocalImageView());
                state.getLocalImageView().setImageDrawable(null);
                state.getLocalImageView().setBackground(null);
            }
            if (state.getRemoteImageView() != null)
            {
                Glide.with(context).clear(state.getRemoteImageView());
                state.getRemoteImageView().setImageDrawable(null);
                state.getRemoteImageView().setBackground(null);
            }


            // The memory cache is cleared on the calling thread, while the disk cache is cleared
            // on a new thread because Glide only allows that call off the main thread.
            Glide.get(context).clearMemory();

            new Thread(() -> {
                try {
                    Glide.get(context).clearDiskCache();
                } catch (Exception e) {
                    Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }).start();
        }
        catch (Exception e)
        {
            Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        if (state.getHandler() != null) {
            // Passing null removes every callback and message on the handler, including queued
            // channel messages and sequence tasks; the explicit removals below then only null out
            // the task fields.
            state.getHandler().removeCallbacksAndMessages(null);
            if (delayedCheckTask != null) {
                state.getHandler().removeCallbacks(delayedCheckTask);
                delayedCheckTask = null;
            }
            if (delayedHideTask != null) {
                state.getHandler().removeCallbacks(delayedHideTask);
                delayedHideTask = null;
            }
        }
        if (localImageRef != null) {
            localImageRef.clear();
            localImageRef = null;
        }
        if (remoteImageRef != null) {
            remoteImageRef.clear();
            remoteImageRef = null;
        }
        // Icon bitmaps are recycled only after their image views had their drawables cleared
        // above, so no view still draws a recycled bitmap.
        if (state.getRemoteIconBitmap() != null) {
            state.getRemoteIconBitmap().recycle();
            state.setRemoteIconBitmap(null);
        }
        if (state.getLocalIconBitmap() != null) {
            state.getLocalIconBitmap().recycle();
            state.setLocalIconBitmap(null);
        }
        localImageUrl = "";
        remoteImageUrl = "";
        pendingUids.clear();
        mutedUids.clear();
        remoteLayoutMode = 0;
        localLayoutMode = 0;
        lastLocalUid = 0;
        lastRemoteUid = 0;
        mode = -1;
        restarting = false;
        pendingSwitch = false;
        state.setSplitScreen(false);
        // The frame observer is unregistered before the engine preview stops below.
        state.getRtcController().unregisterFrameObserver();
        // Each image view and label is detached from whatever parent holds it before state drops
        // it, so a later layout pass starts from fresh views.
        if (state.getLocalImageView() != null) {
            state.getLocalImageView().setForeground(null);
            if (state.getLocalImageView().getParent() != null) {
                ((ViewGroup) state.getLocalImageView().getParent()).removeView(state.getLocalImageView());
            }
            state.setLocalImageView(null);
        }
        if (state.getRemoteImageView() != null) {
            state.getRemoteImageView().setForeground(null);
            if (state.getRemoteImageView().getParent() != null) {
                ((ViewGroup) state.getRemoteImageView().getParent()).removeView(state.getRemoteImageView());
            }
            state.setRemoteImageView(null);
        }
        if (state.getLocalLabel() != null) {
            state.getLocalLabel().setText("");
            if (state.getLocalLabel().getParent() != null) {
                ((ViewGroup) state.getLocalLabel().getParent()).removeView(state.getLocalLabel());
            }
            state.setLocalLabel(null);
        }
        if (state.getRemoteLabel() != null) {
            state.getRemoteLabel().setText("");
            if (state.getRemoteLabel().getParent() != null) {
                ((ViewGroup) state.getRemoteLabel().getParent()).removeView(state.getRemoteLabel());
            }
            state.setRemoteLabel(null);
        }
        if (state.getRtcEngine() != null) {
            Log.i(logTag, StringDecoder._se_v1("").intern());

            // Remote audio and video are muted for every call type except 1; the local preview
            // stops in all cases.
            if (state.getCallType() != 1) {
                state.getRtcEngine().muteAllRemoteVideoStreams(true);
                state.getRtcEngine().muteAllRemoteAudioStreams(true);
            }


            state.getRtcEngine().stopPreview();

        }

        // getLivePlayer must return a player here, since playback is stopped unconditionally.
        state.getLivePlayer().stopPlayback();
        state.setLocalVideoView(null);
        state.setLocalLayoutParams(null);
        state.setRemoteVideoView(null);
        state.setRemoteLayoutParams(null);
        if (state.getLocalContainer() != null) {
            state.getLocalContainer().removeAllViews();
            state.setLocalContainer(null);
        }
        if (state.getRemoteContainer() != null) {
            state.getRemoteContainer().removeAllViews();
            state.setRemoteContainer(null);
        }
        state.setViewStage(0);
        // The root container itself is kept but emptied, so later layout calls can add new
        // containers to it.
        if (state.getRootContainer() != null) {
            state.getRootContainer().removeAllViews();
        }

        state.getHost().close(state.getHost());

        System.gc();
    }

    /**
     * Collapses the pending list when the remote uid leaves. With arg1 of 0 and more than one
     * entry it keeps only the primary uid. Otherwise, with more than one entry, every copy of the
     * secondary uid is removed and split screen ends; for example [10, 20] with secondary 20
     * becomes [10] with lastRemoteUid set to 0. A list of one or no entries is left as it is.
     */
    public void updateUidQueue(int arg1) {

        String data1 = StringDecoder._se_v1("").intern() + pendingUids.size() + StringDecoder._se_v1("").intern() + arg1;
        String tag = StringDecoder._se_v1("").intern();
        Log.d(tag, data1);

        try {
            if (arg1 == 0 && pendingUids.size() > 1) {
                pendingUids.clear();
                pendingUids.add(state.getPrimaryUid());
                Log.d(tag, StringDecoder._se_v1("").intern());
                return;
            }


            if (pendingUids.size() > 1) {
                int uidToRemove = state.getSecondaryUid();
                Iterator<Integer> iterator = pendingUids.iterator();
                while (iterator.hasNext()) {
                    Integer uid = iterator.next();
                    if (uid != null && uid.equals(uidToRemove)) {
                        iterator.remove();
                    }
                }
                lastRemoteUid = 0;
                state.setSplitScreen(false);
                // The list is never left empty after a removal: the primary uid is put back so
                // periodicCheck still finds it.
                if (pendingUids.isEmpty()) {
                    pendingUids.add(state.getPrimaryUid());
                    Log.d(tag, StringDecoder._se_v1("").intern());
                }

            }
        } catch (Exception e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            // On any exception the list is refilled with the primary uid if it was emptied, so
            // later checks have something to compare.
            if (pendingUids.isEmpty()) {
                pendingUids.add(state.getPrimaryUid());
            }
        }
        Log.d(tag, StringDecoder._se_v1("").intern() + pendingUids.size());
    }

    public void onPlayStateChanged(int playState) {
        // Queued tasks are dropped for every play state; only state 1 also resets the mode
        // sentinel and tears everything down through resetState.
        state.getTaskQueue().clear();
        if (playState == 1) {

            lastMode = -999;

            resetState();

        }
        Log.i(logTag, StringDecoder._se_v1("").intern());

    }

    public void startPreview2(MethodCall call) {
        // Builds placeholder avatars with empty names and URLs (an empty URL skips the image
        // load), lays the local view full size and the remote one in the preview corner, and binds
        // the local TextureView with uid 0 before enabling video and preview.
        state.setViewStage(1);
        setupLocalViewAndLabel("", "");
        setupRemoteViewAndLabel("", "");
        layoutLocalView(1);
        layoutRemoteView(4);
        setViewVisibility(state.getLocalVideoView(), View.VISIBLE);
        VideoCanvas localCanvas = new VideoCanvas(state.getLocalVideoView(), getRenderMode(), 0);
        if (state.getRtcEngine() != null) {
            state.getRtcEngine().setupLocalVideo(localCanvas);
            state.getRtcEngine().enableVideo();
            state.getRtcEngine().startPreview();
            // In call type 1 the local audio and video streams are published as soon as the
            // preview starts.
            if (state.getCallType() == 1) {
                state.getRtcEngine().muteLocalVideoStream(false);
                state.getRtcEngine().muteLocalAudioStream(false);
            }
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }

        // Flutter is told 0 through the handler once the preview has been requested, whether or
        // not an engine existed.
        state.getHandler().post(() ->
        {
            state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), 0);
        });

    }

    public void muteLocalAudio(MethodCall call) {
        // A true argument publishes local audio at recording volume 100; false stops publishing
        // and drops the recording volume to 0, so the flag works as an enable switch.
        boolean mute = (boolean) call.arguments;
        if (state.getRtcEngine() != null) {
            state.getRtcEngine().muteLocalAudioStream(!mute);
            if (!mute ) {
                state.getRtcEngine().adjustRecordingSignalVolume(0);
            } else {
                state.getRtcEngine().adjustRecordingSignalVolume(100);
            }
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());

        }
    }

    public void muteRemoteAudio(MethodCall call) {
        // Reads the mute flag and uid from the argument map; the mute choice is recorded in state
        // even when no engine exists to apply it.
        HashMap arguments = (HashMap) call.arguments;
        Boolean muted = (Boolean) arguments.get(StringDecoder._se_v1("").intern());
        int uid = (Integer) arguments.get(StringDecoder._se_v1("").intern());
        if (state.getRtcEngine() != null) {
            state.getRtcEngine().muteRemoteAudioStream(uid, muted);
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }
        state.setMutedRemoteUid(uid);
        state.setRemoteAudioMuted(muted);
    }

    public void setLocalVideoEnabled(MethodCall call) {
        Log.i(logTag, StringDecoder._se_v1("").intern());

        // A true argument publishes and enables the camera; false stops both, and the choice is
        // recorded in state.
        Boolean enabled = (Boolean) call.arguments;
        Log.d(logTag, StringDecoder._se_v1("").intern() + enabled);

        if (state.getRtcEngine() != null) {


            state.getRtcEngine().muteLocalVideoStream(!enabled);


            state.getRtcEngine().enableLocalVideo(enabled);
            state.setLocalVideoEnabled(enabled);
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }

        // In call type 1 the TextureView that shows the local camera (the remote view when views
        // are swapped) follows the flag; hiding happens on the calling thread and records display
        // state 2.
        if (state.getCallType() == 1)
            if (!enabled) {
                if (state.isViewsSwapped()) {
                    if (state.getRemoteVideoView() != null) {
                        state.getRemoteVideoView().setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (state.getLocalVideoView() != null) {
                        state.getLocalVideoView().setVisibility(View.INVISIBLE);
                    }
                }
                state.setVideoDisplayState(2);
            } else {


                // Showing is posted to the UI thread, while display state 2 is reset to 0 right
                // away, before the view is actually shown.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {



                        if (state.isViewsSwapped()) {
                            if (state.getRemoteVideoView() != null) {
                                state.getRemoteVideoView().setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (state.getLocalVideoView() != null) {
                                state.getLocalVideoView().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                if (state.getVideoDisplayState() == 2) state.setVideoDisplayState(0);
            }

    }

    public void setClientRole2(MethodCall call){
        Log.i(logTag, StringDecoder._se_v1("").intern());

        Boolean enable =(Boolean) call.arguments;

        if (state.getRtcEngine() != null) {
            if (enable) {
                // broadcaster
                state.getRtcEngine().setClientRole(1);
            } else {
                ClientRoleOptions options = new ClientRoleOptions();
                // Audience mode is joined with latency level 1 set in the role options; the
                // broadcaster role uses no options.
                options.audienceLatencyLevel = 1;
                // audience
                state.getRtcEngine().setClientRole(2, options);
            }
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }
    }


    public void resetLocalView(MethodCall call) {
        HashMap arguments = (HashMap) call.arguments;
        String username = (String) arguments.get(StringDecoder._se_v1("").intern());
        String localVideoUrl = (String) arguments.get(StringDecoder._se_v1("").intern());
        // Only an attached local TextureView is replaced: it is removed, a fresh one takes its
        // place and the engine's local canvas is unbound, so video must be bound again before it
        // shows.
        if (state.getLocalVideoView() != null && state.getLocalVideoView().getParent() != null) {
            state.getLocalContainer().removeView(state.getLocalVideoView());
            state.setLocalVideoView(null);
            state.setLocalVideoView(new TextureView(FlutterPluginHost.getInstance().getContext()));
            if (state.getRtcEngine() != null) {
                state.getRtcEngine().setupLocalVideo(null);
            }
        }
        // The avatar and label are rebuilt with the given name and URL, and the new video view
        // stays hidden until something makes it visible.
        setupLocalViewAndLabel(username, localVideoUrl);
        setViewVisibility(state.getLocalVideoView(), View.INVISIBLE);
    }

    public final boolean joinChannelInternal(String channelId, String token, int role, String uid) {
        Log.i(logTag, StringDecoder._se_v1("").intern() + channelId);
        // Returns the controller's result unchanged; joinChannel reports true as 0 and false as 1
        // to Flutter.
        return state.getRtcController().joinChannelOrStream(token, channelId, role, uid);
    }

    public final int initEngine(String appId, int videoWidth, int videoHeight, int fps) {
        // An existing engine is destroyed through the static RtcEngine.destroy before a new one is
        // created, so only one engine is in use at a time.
        if (state.getRtcEngine() != null) {
            state.getRtcEngine();
            RtcEngine.destroy();
        }
        try {
            state.setRtcEngine(
                    RtcEngine.create(FlutterPluginHost.getInstance().getContext(), appId, FlutterPluginHost.getInstance().getEventHandler()));
        } catch (Exception e) {
            // A failure to create the engine is rethrown unchecked, so startPlayer never reaches
            // result.success in that case.
            throw new RuntimeException(e);
        }
        // Returns 0 when creation produced no engine and 1 once it is configured; startPlayer
        // passes this number straight to Flutter.
        if (state.getRtcEngine() == null) {
            return 0;
        }
        String jsonConfig = StringDecoder._se_v1("").intern();
        state.getRtcEngine().setParameters(jsonConfig);
        state.getRtcEngine().enableVideo();
        state.setVideoWidth(videoWidth);
        state.setVideoHeight(videoHeight);
        state.setFrameRate(fps);
        // Size and frame rate are stored in state first, because configureVideoPreview runs after
        // them and can read them from there.
        state.getRtcController().configureVideoPreview();

        state.getRtcEngine().setDefaultAudioRoutetoSpeakerphone(true);

        // In call type 1 a rear-facing start is flipped to the front camera 350 ms later; the flag
        // is set before the switch, so it reads front even if the engine has gone by then.
        if (!state.isFrontCamera() && state.getCallType() == 1)
        {

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    state.setFrontCamera(true);

                    if (state.getRtcEngine() != null) {
                        state.getRtcEngine().switchCamera();
                    } else {
                        Log.w(logTag, StringDecoder._se_v1("").intern());
                    }

                }
            }, 350L);
        }


        return 1;
    }

    public void setupLocalVideoLayer(MethodCall call) {
        Log.i(logTag, StringDecoder._se_v1("").intern());
        // The argument must be an int; it is stored as the layer and passed to the controller as
        // the video profile.
        int codecType = (int) call.arguments;
        state.setLayer(codecType);
        state.getRtcController().applyVideoProfile(codecType);
    }

    public void joinChannel(MethodCall call, MethodChannel.Result reply) {

        // The sequence is bumped before anything else so every delayed task from the previous
        // session finds itself stale, then its callbacks are removed from the handler.
        this.nextSequence();
        this.clearPendingCallbacks();

        // Uid tracking and layout caches are reset so the new session lays out and binds from
        // scratch.
        this.restarting = true;
        this.mutedUids.clear();
        this.pendingUids.clear();

        this.remoteLayoutMode = 0;
        this.localLayoutMode = 0;
        this.lastLocalUid = 0;
        this.lastRemoteUid = 0;
        this.state.setSplitScreen(false);

        HashMap call2 = (HashMap) call.arguments;
        String token = (String) call2.get(StringDecoder._se_v1("").intern());
        String channelId = (String) call2.get(StringDecoder._se_v1("").intern());
        String uid = (String) call2.get(StringDecoder._se_v1("").intern());
        int channelProfile = (int) call2.get(StringDecoder._se_v1("").intern());
        int clientRole = (int) call2.get(StringDecoder._se_v1("").intern());
        int mRole = (int) call2.get(StringDecoder._se_v1("").intern());
        state.setCommand(clientRole);

        // The channel id is parsed as the primary uid, so a non-numeric channel id throws
        // NumberFormatException before the join; the last argument becomes the secondary uid.
        int lUid = Integer.parseInt(channelId);
        state.setPrimaryUid(lUid);
        state.setSecondaryUid(mRole);

        boolean isClear = joinChannelInternal(channelId, token, channelProfile, uid);
        // Replies 0 when the controller accepted the join and 1 when it did not.
        reply.success(isClear ? 0 : 1);
    }

    public void clearPendingCallbacks() {
        // Removal and clearing happen under the list lock, so a concurrent postWithSequence cannot
        // add a task that gets cleared without being removed from the handler.
        synchronized (pendingRunnables) {
            for (Runnable runnable : pendingRunnables) {
                state.getHandler().removeCallbacks(runnable);
            }
            pendingRunnables.clear();
        }
        if (delayedCheckTask != null) {
            state.getHandler().removeCallbacks(delayedCheckTask);
            delayedCheckTask = null;
        }
        if (delayedHideTask != null) {
            state.getHandler().removeCallbacks(delayedHideTask);
            delayedHideTask = null;
        }
    }

    public void updateConfig(MethodCall call) {
        Log.i(logTag, StringDecoder._se_v1("").intern());

        // Applies a configuration update from Flutter: tracks the send_code change, detaches
        // remote UI for send_code 0, stores avatar sources and secondary sizes, may rejoin a
        // channel, schedules the split-screen checks and finally binds or clears the remote
        // canvas.
        Map data = this.parseArgumentsMap(call);
        int send_code = (int) data.get(StringDecoder._se_v1("").intern());
        Log.i(logTag, StringDecoder._se_v1("").intern() + send_code);
        // A changed send_code drops queued tasks; the -999 sentinel makes the first update after
        // startPlayer always count as a change.
        if (lastMode != send_code)
        {
            lastMode = send_code;
            state.getTaskQueue().clear();
        }
        int localUid = (int) data.get(StringDecoder._se_v1("").intern());
        Integer remoteUidValue = (Integer) data.get(StringDecoder._se_v1("").intern());
        // Unboxing here means a missing remote uid throws NullPointerException.
        int remoteUid = remoteUidValue;
        int serviceType = (int) data.get(StringDecoder._se_v1("").intern());

        // send_code 0 removes the remote avatar and label, clears the remote mute record and
        // layout modes, and collapses the uid queue using the secondary uid still stored from
        // before this update, since the new uids are only stored further down.
        if (send_code == 0) {
            if (state.getRemoteImageView() != null && state.getRemoteImageView().getParent() != null) {
                if (state.getRemoteContainer() != null) {
                    state.getRemoteContainer().removeView(state.getRemoteImageView());
                    state.getRemoteContainer().removeView(state.getRemoteLabel());
                }
            }
            state.setMutedRemoteUid(0);
            state.setRemoteAudioMuted(false);
            this.remoteLayoutMode = 0;
            this.localLayoutMode = 0;
            updateUidQueue(state.getSecondaryUid());
        }

        String localIconKey = StringDecoder._se_v1("").intern();
        // The first key fills the remote icon: bytes are decoded into a bitmap (through
        // bitmapDecoder when available), while a string is kept as a URL for the next layout pass.
        if (data.get(localIconKey) instanceof byte[]) {
            byte[] uid = (byte[]) data.get(localIconKey);
            if (bitmapDecoder != null) {
                Bitmap roundedLogo = bitmapDecoder.decodeBitmap(uid);
                state.setRemoteIconBitmap(roundedLogo);
            } else {
                state.setRemoteIconBitmap(BitmapFactory.decodeByteArray(uid, 0,
                        uid.length));
            }
        } else if (data.get(localIconKey) instanceof String) {
            String localIcon = (String) data.get(localIconKey);
            state.setRemoteIconUrl(localIcon);
        }

        // The second key fills the local icon the same way; any other value type leaves the
        // current icon unchanged.
        localIconKey = StringDecoder._se_v1("").intern();
        if (data.get(localIconKey) instanceof byte[]) {
            byte[] uid = (byte[]) data.get(localIconKey);
            if (bitmapDecoder != null)
            {
                Bitmap roundedBitmap = bitmapDecoder.decodeBitmap(uid);
                state.setLocalIconBitmap(roundedBitmap);
            }
            else
            {
                state.setLocalIconBitmap(BitmapFactory.decodeByteArray(uid, 0, uid.length));
            }
        } else if (data.get(localIconKey) instanceof String) {
            String localIcon = (String) data.get(localIconKey);
            state.setLocalIconUrl(localIcon);
            Log.i(logTag, StringDecoder._se_v1("").intern() + state.getLocalIconUrl());
        }

        String sizeKey = StringDecoder._se_v1("").intern();
        // Sizes arrive as Double dp values and are truncated to whole dp before conversion to
        // pixels; a missing key leaves the previous size.
        if (data.get(sizeKey) != null) {
            state.setSecondaryWidthPx(dpToPx(((Double) data.get(sizeKey)).intValue()));
        }
        sizeKey = StringDecoder._se_v1("").intern();
        if (data.get(sizeKey) != null) {
            state.setSecondaryHeightPx(dpToPx(((Double) data.get(sizeKey)).intValue()));
        }
        sizeKey = StringDecoder._se_v1("").intern();
        if (data.get(sizeKey) != null) {
            state.setSecondaryMarginPx(dpToPx(((Double) data.get(sizeKey)).intValue()));
        }
        String accessToken = (String) data.get(StringDecoder._se_v1("").intern());
        state.setAccessToken(accessToken);
        String channelId = (String) data.get(StringDecoder._se_v1("").intern());
        String userId = (String) data.get(StringDecoder._se_v1("").intern());
        // An empty token together with an empty user id removes the new remote uid from the
        // pending list, so its first-frame handling can run again; a null token or user id skips
        // this.
        if (accessToken != null) {
            if (accessToken.isEmpty()
                    && userId != null && userId.isEmpty()
                    && pendingUids.contains(remoteUidValue)) {
                pendingUids.remove(remoteUidValue);
            }
        }
        int role = (int) data.get(StringDecoder._se_v1("").intern());
        state.setPrimaryUid(localUid);
        state.setSecondaryUid(remoteUid);
        state.setServiceType(serviceType);
        state.setCommand(send_code);
        // Rejoins only with an active session, service type 1 and a non-zero send_code when the
        // token is not the empty string; a null token also passes this test. The pending list and
        // split screen are reset first.
        if (state.getSession() != null && serviceType == 1 && send_code != 0 && !Objects.equals(accessToken, "")) {
            pendingUids.clear();
            state.setSplitScreen(false);
            joinChannelInternal(channelId, accessToken, role, userId);
        }

        String codeLabel = StringDecoder._se_v1("").intern();
        String sizeLabel = StringDecoder._se_v1("").intern();
        int size = pendingUids.size();
        String uidLabel = StringDecoder._se_v1("").intern();
        Log.i(logTag, codeLabel + send_code + sizeLabel + size + uidLabel + state.getPrimaryUid());
        // A positive send_code restarts the 10-second retryAfterDelay, replacing any earlier one,
        // and schedules periodicCheck after 500 ms.
        if (send_code > 0 ) {

            if (delayedCheckTask != null) {
                state.getHandler().removeCallbacks(delayedCheckTask);
            }

            delayedCheckTask = () -> {
                retryAfterDelay();
            };
            state.getHandler().postDelayed(delayedCheckTask, 10000L);

            Log.i(logTag, StringDecoder._se_v1("").intern() + send_code + sizeLabel + pendingUids.size() + uidLabel + state.getPrimaryUid());

            scheduleCheck(500);
        }

        // In column mode with a positive send_code the remote side becomes active and the remote
        // canvas is rebound only if the uid differs from the last bound one; every other case
        // marks the remote side inactive and goes back to a single local view.
        if (state.getColumnMode() > 0) {
            if (send_code > 0) {
                state.setRemoteActive(1);
                if (lastRemoteUid != remoteUid) {
                    setupVideoCanvas(true, remoteUid);
                }
            } else {
                state.setRemoteActive(0);
                setupVideoCanvas(false, remoteUid);
            }
        } else {
            state.setRemoteActive(0);
            setupVideoCanvas(false, remoteUid);
        }

    }

    public final void scheduleCheck(int delay) {
        // Any earlier periodicCheck task is removed and replaced; while split screen is already on
        // the new task is stored but not posted.
        if (delayedHideTask != null) {
            state.getHandler().removeCallbacks(delayedHideTask);
        }
        delayedHideTask = () -> {
            periodicCheck();
        };
        if (!state.isSplitScreen()) {
            state.getHandler().postDelayed(delayedHideTask, delay);
        }
    }

    public final void retryAfterDelay() {
        // Switches to split screen only when users are present, no uid is pending, both layout
        // modes are set and split is off; resetLayout then lays both views in split mode and
        // Flutter gets the primary uid 50 ms later.
        if (state.getUserCount() > 0 && pendingUids.isEmpty() && localLayoutMode != 0 && remoteLayoutMode != 0
                && !state.isSplitScreen()) {
            state.setSplitScreen(true);
            resetLayout();
            state.getHandler().postDelayed(this::sendUidChanged, 50L);
        }
    }

    public final void runIfSequenceCurrent(long expectedSeq, Runnable r) {
        // Runs r only if no join happened since the task was posted; otherwise it only logs.
        if (isSequenceCurrent(expectedSeq)) {
            r.run();
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }
        synchronized (pendingRunnables) {
            pendingRunnables.remove(this);
        }
    }

    // runs r after delayMs only if no newer sequence was started meanwhile
    public final void postWithSequence(long expectedSeq, Runnable r, long delayMs) {
        Runnable task = () ->
        {
            this.runIfSequenceCurrent(expectedSeq, r);
        };
        // The wrapped task is recorded before posting so clearPendingCallbacks can remove it.
        // Example: a task posted at sequence 3 that runs after a join moved the sequence to 4 logs
        // and skips r.
        synchronized (pendingRunnables) {
            pendingRunnables.add(task);
        }
        state.getHandler().postDelayed(task, delayMs);
    }

    public final void periodicCheck() {
        Log.i(logTag, StringDecoder._se_v1("").intern() + pendingUids.size() + StringDecoder._se_v1("").intern() + state.getPrimaryUid());
        // Split screen with an empty pending list falls back to a single view: the primary uid is
        // re-added and both layout modes are reset so the next layout call re-runs.
        if (pendingUids.isEmpty() && state.isSplitScreen()) {
            pendingUids.add(state.getPrimaryUid());
            state.setSplitScreen(false);
            remoteLayoutMode = 0;
            localLayoutMode = 0;
        }
        int localUid = state.getPrimaryUid();
        int remoteUid = state.getSecondaryUid();
        boolean localPending = pendingUids.contains(localUid);
        boolean remotePending = pendingUids.contains(remoteUid);
        // A primary uid of 0 counts as a reason to switch as well.
        boolean uidChanged = localUid == 0;
        Log.i(logTag, StringDecoder._se_v1("").intern() + localPending + StringDecoder._se_v1("").intern() + localUid
                + StringDecoder._se_v1("").intern() + remotePending + StringDecoder._se_v1("").intern() + remoteUid
                + StringDecoder._se_v1("").intern() + uidChanged);
        // If the primary or secondary uid is pending, split screen is turned on and
        // retryPendingAction runs 50 ms later. Example: pending [10] with primary 10 turns split
        // on; with split already on nothing is posted.
        if (localPending || remotePending || uidChanged) {
            if (!state.isSplitScreen()) {
                state.setSplitScreen(true);
                state.getHandler().postDelayed(this::retryPendingAction, 50L);
            }
        }
    }

    public final void retryPendingAction() {
        Log.i(logTag, StringDecoder._se_v1("").intern() + pendingUids.size() + StringDecoder._se_v1("").intern() + state.getPrimaryUid());
        // Tells Flutter the primary uid and then lays both views out in split mode.
        MethodChannel methodChannel = state.getChannel();
        Integer uid = state.getPrimaryUid();
        methodChannel.invokeMethod(StringDecoder._se_v1("").intern(), uid);
        resetLayout();
    }

    public final void resetLayout() {
        // Zeroing each mode before its layout call forces the call to run even if the view was
        // already in mode 2.
        this.localLayoutMode = 0;
        this.layoutLocalView(2);
        this.remoteLayoutMode = 0;
        this.layoutRemoteView(2);
    }

    public void layoutRemoteView(final int arg1) {

        // Skips when the mode is unchanged, except in call type 1 where every call re-runs. The
        // mode is recorded before the work, including when the work later returns early or is
        // skipped while paused.
        if (remoteLayoutMode != arg1 || state.getCallType() == 1) {
        remoteLayoutMode = arg1;
        try {
            // Mode 3 removes the remote side: split screen ends, the view is shrunk to 40 by 40
            // pixels and detached, the remote canvas is unbound, and both the view and its
            // container are dropped from state. With no remote view nothing happens.
            if (arg1 == 3) {
                state.setSplitScreen(false);
                if (state.getRemoteVideoView() != null) {
                    state.getRemoteLayoutParams().width = 40;
                    state.getRemoteLayoutParams().height = 40;
                    if (state.getRemoteVideoView() != null && state.getRemoteVideoView().getParent() != null) {
                        if (state.getRemoteContainer() != null) {
                            state.getRemoteContainer().removeView(state.getRemoteVideoView());
                        }
                    }
                    if (state.getRtcEngine() != null) {
                        state.getRtcEngine().setupRemoteVideo(null);
                    }
                    state.getRemoteVideoView().setLayoutParams(state.getRemoteLayoutParams());
                    state.getRemoteVideoView().requestLayout();
                    state.setRemoteVideoView(null);

                    if (state.getRemoteContainer() != null && state.getRemoteContainer().getParent() != null) {
                        if (state.getRootContainer() != null) {
                            state.getRootContainer().removeView(state.getRemoteContainer());
                        }
                    }
                    state.setRemoteContainer(null);
                    return;
                }
            } else if (!state.isPaused()) {
                if (state.getRemoteVideoView() == null) {
                    state.setRemoteVideoView(new TextureView(FlutterPluginHost.getInstance().getContext()));
                }
                if (state.getRemoteLayoutParams() == null) {
                    state.setRemoteLayoutParams(new FrameLayout.LayoutParams(state.getContainerWidth(), state.getContainerHeight()));
                }
                int x = 0;
                int y = 0;
                switch (arg1) {
                    // Mode 1 gives the remote view the full container width and an x offset equal
                    // to that width, which places it just past the right edge of the container.
                    case 1:
                        state.getRemoteLayoutParams().width = state.getContainerWidth();
                        x = state.getContainerWidth();
                        break;
                    case 2:
                        // Mode 2 in split screen takes the right half of the split area at the
                        // split top, and returns without changes for layout type 0; outside split
                        // screen it uses the full container size with x and y set to the container
                        // width and height.
                        if (state.isSplitScreen() == true) {
                            if (state.getLayoutType() != 0) {
                                state.getRemoteLayoutParams().width = state.getSplitWidth() / 2;
                                x = state.getSplitWidth() / 2;
                                y = state.getSplitTop();
                                state.getRemoteLayoutParams().height = state.getSplitHeight();
                            } else
                                return;
                        } else {
                            state.getRemoteLayoutParams().width = state.getContainerWidth();
                            x = state.getContainerWidth();
                            state.getRemoteLayoutParams().height = state.getContainerHeight();
                            y = state.getContainerHeight();
                        }
                        break;
                    case 4:
                        // Mode 4 places a preview-sized view in the top-right corner; for example
                        // a 1080 px container, a 300 px preview and a 30 px right margin give x =
                        // 750.
                        state.getRemoteLayoutParams().width = state.getPreviewWidth();
                        state.getRemoteLayoutParams().height = state.getPreviewHeight();
                        x = (state.getContainerWidth() - state.getPreviewWidth() - state.getPreviewRightMargin());
                        y = state.getPreviewTopMargin();
                        break;
                }

                // A new container for modes other than 4 is sized at half the local layout params,
                // which therefore must already exist (as after layoutLocalView), and placed 400 px
                // down and 20 px past the container width.
                if (state.getRemoteContainer() == null) {
                    state.setRemoteContainer(new FrameLayout(FlutterPluginHost.getInstance().getContext()));
                    if (arg1 != 4) {
                        state.getRemoteContainer().setLayoutParams(new FrameLayout.LayoutParams(state.getLocalLayoutParams().width / 2,
                                state.getLocalLayoutParams().height / 2));
                        state.getRemoteContainer().getLayoutParams().width = state.getLocalLayoutParams().width / 2;
                        state.getRemoteContainer().getLayoutParams().height = state.getLocalLayoutParams().height / 2;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) state.getRemoteContainer().getLayoutParams();
                        params.topMargin = 400;
                        params.leftMargin = state.getContainerWidth() + 20;
                        state.getRemoteContainer().setLayoutParams(params);
                    }
                }

                // In mode 4 the container is sized exactly to the preview and moved to the
                // computed corner position.
                if (arg1 == 4) {
                    state.getRemoteVideoView().setLayoutParams(state.getRemoteLayoutParams());
                    state.getRemoteVideoView().requestLayout();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(state.getRemoteLayoutParams().width, state.getRemoteLayoutParams().height);
                    params.topMargin = y;
                    params.leftMargin = x;
                    state.getRemoteContainer().setLayoutParams(params);
                }


                if (state.getRemoteImageView() == null) {
                    state.setRemoteImageView(new ImageView(FlutterPluginHost.getInstance().getContext()));
                }

                // Outside mode 4 the avatar prefers a decoded bitmap over a URL, and a URL is only
                // loaded when it differs from the one last loaded.
                if (arg1 != 4) {
                    try
                    {
                        if (state.getRemoteIconBitmap() != null) {
                            state.getRemoteImageView().setImageBitmap(state.getRemoteIconBitmap());
                        }
                        else if (state.getRemoteIconUrl() != null) {
                            state.getRemoteImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if (!TextUtils.isEmpty(state.getRemoteIconUrl()) && !state.getRemoteIconUrl().equals(remoteImageUrl)) {
                                remoteImageUrl = state.getRemoteIconUrl();
                                loadImageInto(state.getRemoteImageView(), state.getRemoteIconUrl(), state.getRemoteLayoutParams().width, state.getRemoteLayoutParams().height, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    state.getRemoteImageView().setLayoutParams(state.getRemoteLayoutParams());

                    if (state.getRemoteLabel() == null) {
                        state.setRemoteLabel(new TextView(FlutterPluginHost.getInstance().getContext()));
                    }
                    state.getRemoteLabel().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    state.getRemoteLabel().getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    state.getRemoteLabel().getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    ((FrameLayout.LayoutParams) state.getRemoteLabel().getLayoutParams()).gravity = Gravity.CENTER;

                    state.getRemoteLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, state.getLabelTextSize());
                    state.getRemoteLabel().setTextColor(Color.WHITE);
                }



                // The avatar and label are attached only when the view is wider than 40 px, so a
                // shrunk remote view never receives them.
                if (state.getRemoteImageView().getParent() == null && state.getRemoteLayoutParams().width > 40) {
                    state.getRemoteContainer().addView(state.getRemoteImageView());
                    state.getRemoteContainer().addView(state.getRemoteLabel());
                }

                // The video view is wrapped in a transparent CardView; rounded corners of 15 are
                // used only for layout type 0 in call type 1.
                if (state.getRemoteVideoView().getParent() == null) {
                    CardView cardView = new CardView(FlutterPluginHost.getInstance().getContext());
                    cardView.setCardBackgroundColor(Color.TRANSPARENT);
                    cardView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    ));

                    if (state.getLayoutType() == 0 && state.getCallType() == 1) {
                        cardView.setRadius(15f);
                    }
                    else {
                        cardView.setRadius(0f);
                    }
                    cardView.addView(state.getRemoteVideoView());
                    state.getRemoteContainer().addView(cardView);
                }



                if (state.getRemoteContainer().getParent() == null) {
                    state.getRootContainer().addView(state.getRemoteContainer());
                }

                // Outside mode 4, once the video view is attached, the container is moved to the
                // target size and position through applyLayoutIfChanged, which may animate it.
                if (arg1 != 4 && state.getRemoteVideoView().getParent() != null) {
                    Log.i(logTag, StringDecoder._se_v1("").intern() + state.getRemoteVideoView().getParent());
                    applyLayoutIfChanged(state.getRemoteContainer(), state.getRemoteLayoutParams().width, state.getRemoteLayoutParams().height, x, y);
                }
            }
        } catch (Exception e) {
            // Any failure during layout is rethrown unchecked, so callers see it rather than a
            // half-built layout.
            throw new RuntimeException(e);
        }
    }}

    public void layoutLocalView(final int mode) {
        // Unlike layoutRemoteView, a paused state returns before the mode is recorded, so the same
        // mode runs again after resuming.
        if (state.isPaused())
        {
            return;
        }
        if (mode != localLayoutMode || state.getCallType() == 1) {
        localLayoutMode = mode;
        try {


            if (state.getLocalVideoView() == null) {
                state.setLocalVideoView(new TextureView(FlutterPluginHost.getInstance().getContext()));
            }
            if (state.getLocalLayoutParams() == null) {
                state.setLocalLayoutParams(new FrameLayout.LayoutParams(state.getContainerWidth(), state.getContainerHeight()));
            }

            int y = 0;
            // Mode 1 fills the container; mode 2 applies only in split screen, taking half the
            // split width in column mode 1 or the full split width otherwise, with the split
            // height at the split top. Other cases keep the current size with y = 0.
            if (mode == 1) {
                state.getLocalLayoutParams().height = state.getContainerHeight();
                state.getLocalLayoutParams().width = state.getContainerWidth();
            } else if (mode == 2 && state.isSplitScreen()) {
                if (state.getColumnMode() == 1) {
                    state.getLocalLayoutParams().width = state.getSplitWidth() / 2;
                } else {
                    state.getLocalLayoutParams().width = state.getSplitWidth();
                }
                y = state.getSplitTop();
                state.getLocalLayoutParams().height = state.getSplitHeight();
            }
            state.getLocalLayoutParams().topMargin = 0;
            state.getLocalLayoutParams().leftMargin = 0;

            if (state.getLocalContainer() == null) {
                state.setLocalContainer(new FrameLayout(FlutterPluginHost.getInstance().getContext()));
            }
            // The container itself always spans the full container at the origin; only the view's
            // own params change per mode.
            state.getLocalContainer().setLayoutParams(
                    new FrameLayout.LayoutParams(state.getContainerWidth(), state.getContainerHeight()));
            state.getLocalContainer().getLayoutParams().width = state.getContainerWidth();
            state.getLocalContainer().getLayoutParams().height = state.getContainerHeight();
            ((FrameLayout.LayoutParams) state.getLocalContainer().getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams) state.getLocalContainer().getLayoutParams()).leftMargin = 0;
            state.getLocalContainer().requestLayout();

            if (state.getLocalImageView() == null) {
                state.setLocalImageView(new ImageView(FlutterPluginHost.getInstance().getContext()));
            }

            // The avatar and label are set up only for call types other than 1; call type 1 uses
            // the ones built by setupLocalViewAndLabel instead.
            if (state.getCallType() != 1) {
                try {
                    if (state.getLocalIconBitmap() != null) {
                        state.getLocalImageView().setImageBitmap(state.getLocalIconBitmap());
                    } else {
                        state.getLocalImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (!TextUtils.isEmpty(state.getLocalIconUrl()) && !state.getLocalIconUrl().equals(localImageUrl)) {
                            localImageUrl = state.getLocalIconUrl();
                            loadImageInto(state.getLocalImageView(), state.getLocalIconUrl(), state.getLocalLayoutParams().width, state.getLocalLayoutParams().height, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                state.getLocalImageView().setLayoutParams(state.getLocalLayoutParams());
            }

            if (state.getLocalLabel() == null) {
                state.setLocalLabel(new TextView(FlutterPluginHost.getInstance().getContext()));
            }

            Log.i(logTag, StringDecoder._se_v1("").intern() + state.getUserCount() + StringDecoder._se_v1("").intern() + y);

            // The container is moved down only when users are present and a split top above 0 was
            // chosen; for example a split top of 200 moves it to y = 200 with the split size.
            if (state.getUserCount() > 0 && y > 0) {
                applyLayoutIfChanged(state.getLocalContainer(), state.getLocalLayoutParams().width, state.getLocalLayoutParams().height, 0, y);
            }

            if (state.getLocalVideoView().getParent() == null) {
                state.getLocalContainer().addView(state.getLocalVideoView());
            }

            if (state.getLocalImageView().getParent() == null) {
                if (state.getCallType() != 1) {
                    state.getLocalContainer().addView(state.getLocalImageView());
                }
            }

            if (state.getLocalContainer().getParent() == null) {
                state.getRootContainer().addView(state.getLocalContainer());
            }

            if (state.getCallType() != 1) {
                state.getLocalLabel()
                        .setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));

                state.getLocalLabel().getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                state.getLocalLabel().getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                ((FrameLayout.LayoutParams) state.getLocalLabel().getLayoutParams()).gravity = Gravity.CENTER;

                state.getLocalLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, state.getLabelTextSize());
                state.getLocalLabel().setTextColor(Color.WHITE);
            }

            if (state.getLocalLabel().getParent() == null && state.getCallType() != 1) {
                state.getLocalContainer().addView(state.getLocalLabel());
            }

        } catch (

        Exception e)

        {
            throw new RuntimeException(e);
        }
    }
    }

    /**
     * With remote true the canvas setup depends on the call type: 0 binds both streams through
     * setupRemoteStream, 1 hands off to the broadcast helper, 2 applies the default layout and
     * binds local and remote canvases; other types do nothing. With remote false the local view
     * goes back to full size and the remote view is removed.
     */
    public void setupVideoCanvas(boolean remote, int remoteUid) {
        if (remote) {
            try {
                switch (state.getCallType()) {
                    case 0:
                        this.setupRemoteStream(remoteUid);
                        return;
                    case 1:
                        state.getBroadcastHelper().setupViews(remoteUid);
                        return;
                    case 2:
                        this.setupDefaultLayout();
                        if (state.getRtcEngine() != null && state.getLocalVideoView() != null) {
                            state.getRtcEngine().setupLocalVideo(new VideoCanvas(
                                    state.getLocalVideoView(),
                                    getRenderMode(), 0));
                        }
                        if (state.getRemoteVideoView() != null && state.getRtcEngine() != null) {
                            state.getRtcEngine().setupRemoteVideo(new VideoCanvas(
                                    state.getRemoteVideoView(),
                                    getRenderMode(), remoteUid));
                        }
                        return;
                }
                return;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        try {
            // Local params are reset to full size at the origin and animated there before the
            // mode-based layout, so the local container covers the whole area again.
            if (state.getLocalLayoutParams() != null) {
                state.getLocalLayoutParams().topMargin = 0;
                state.getLocalLayoutParams().leftMargin = 0;

                state.getLocalLayoutParams().height = state.getContainerHeight();
                state.getLocalLayoutParams().width = state.getContainerWidth();
                state.getLocalContainer().setLayoutParams(state.getLocalLayoutParams());
                state.getLocalContainer().requestLayout();

                this.applyLayoutIfChanged(state.getLocalContainer(), state.getLocalLayoutParams().width, state.getLocalLayoutParams().height, 0, 0);
            }
            this.layoutLocalView(1);
            this.layoutRemoteView(3);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void setupRemoteStream(int uid) {
        // With users present, the primary uid's stream is bound to the local TextureView and the
        // secondary's to the remote one, each only when it differs from the last bound uid; for
        // example if only the secondary uid changes from 20 to 30, only the remote view is
        // rebound.
        if (state.getUserCount() > 0) {
            try {
                if (lastLocalUid != state.getPrimaryUid()) {
                    lastLocalUid = state.getPrimaryUid();
                    layoutLocalView(2);
                    if (state.getRtcEngine() != null) {
                        state.getRtcEngine().setupRemoteVideo(new VideoCanvas(state.getLocalVideoView(), getRenderMode(), state.getPrimaryUid()));
                    } else {
                        Log.w(logTag, StringDecoder._se_v1("").intern());
                    }
                }
                if (lastRemoteUid != state.getSecondaryUid()) {
                    lastRemoteUid = state.getSecondaryUid();
                    layoutRemoteView(2);
                    if (state.getRtcEngine() != null) {
                        state.getRtcEngine().setupRemoteVideo(new VideoCanvas(state.getRemoteVideoView(), getRenderMode(), state.getSecondaryUid()));
                        return;
                    }
                    Log.w(logTag, StringDecoder._se_v1("").intern());
                }
                return;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // With no users both cached uids are cleared, the local view fills the container, the
        // remote view is removed, and the given uid's stream is bound to the local TextureView.
        lastLocalUid = 0;
        lastRemoteUid = 0;
        layoutLocalView(1);
        layoutRemoteView(3);
        Log.i(logTag, StringDecoder._se_v1("").intern() + lastLocalUid + StringDecoder._se_v1("").intern() + state.getPrimaryUid());
        if (state.getRtcEngine() != null) {
            state.getRtcEngine().setupRemoteVideo(new VideoCanvas(state.getLocalVideoView(), getRenderMode(), uid));
            return;
        }
        Log.w(logTag, StringDecoder._se_v1("").intern());
    }

    public final void setupDefaultLayout() {
        try {
            // Layout type 0 shows a single full local view with the remote side removed; any other
            // type puts both views into split mode.
            if (state.getLayoutType() == 0) {
                this.layoutLocalView(1);
                this.layoutRemoteView(3);
                return;
            }
            this.layoutLocalView(2);
            this.layoutRemoteView(2);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setupLocalViewAndLabel(String nickname, String localVideoUrl) {
        if (state.getLocalImageView() == null) {
            state.setLocalImageView(new ImageView(FlutterPluginHost.getInstance().getContext()));
        }

        // The avatar is centred horizontally and raised from the vertical centre by the avatar
        // offset; for example a 1080x1920 container with a 200 px avatar and an offset of 150
        // gives left 440 and top 810.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(state.getAvatarWidth(), state.getAvatarHeight());
        layoutParams.leftMargin = (state.getContainerWidth() - state.getAvatarWidth()) / 2;
        layoutParams.topMargin = state.getContainerHeight() / 2 - state.getAvatarOffset();
        state.getLocalImageView().setLayoutParams(layoutParams);
        // An empty or null URL skips loading, and an unchanged URL is not loaded again.
        if (!Objects.equals(localVideoUrl, "")) {
            if (localVideoUrl != null && !localVideoUrl.equals(localImageUrl)) {
                localImageUrl = localVideoUrl;
                loadImageInto(
                        state.getLocalImageView(),
                        localVideoUrl,
                        state.getAvatarWidth(),
                        state.getAvatarHeight(),
                        true);
            }
        }
        // The avatar gets a transparent oval background with a 10 px translucent white ring, and
        // 10 px padding keeps the image inside the ring.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(10, Color.argb(90, 255, 255, 255));
        state.getLocalImageView().setBackground(gd);
        state.getLocalImageView().setPadding(10, 10, 10, 10);

        if (state.getLocalLabel() == null) {
            state.setLocalLabel(new TextView(FlutterPluginHost.getInstance().getContext()));
        }

        int textViewTop = layoutParams.topMargin + state.getAvatarHeight();
        FrameLayout.LayoutParams recLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        recLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The label sits 10 dp below the bottom of the avatar.
        recLayoutParams.topMargin = textViewTop + dpToPx(10.0F);
        state.getLocalLabel().setLayoutParams(recLayoutParams);
        state.getLocalLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, state.getAvatarTextSize());
        state.getLocalLabel().setTextColor(Color.WHITE);
        state.getLocalLabel().setText(nickname);

        if (state.getLocalContainer() == null) {
            state.setLocalContainer(new FrameLayout(FlutterPluginHost.getInstance().getContext()));
        }

        // The avatar and label are attached to the container only in call type 1.
        if (state.getLocalImageView().getParent() == null && state.getCallType() == 1) {
            state.getLocalContainer().addView(state.getLocalImageView());
        }

        if (state.getLocalLabel().getParent() == null && state.getCallType() == 1) {
            state.getLocalContainer().addView(state.getLocalLabel());
        }
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {
                        Color.parseColor(StringDecoder._se_v1("").intern()),
                        Color.parseColor(StringDecoder._se_v1("").intern()),
                        Color.parseColor(StringDecoder._se_v1("").intern()) }
                );

        state.getLocalContainer().setBackground(grad);
    }

    public void setupRemoteViewAndLabel(String remoteUsername, String remoteVideoUrl) {
        if (state.getRemoteImageView() == null) {
            state.setRemoteImageView(new ImageView(FlutterPluginHost.getInstance().getContext()));
        }

        // The remote avatar is centred within the preview size rather than the container, raised
        // by its own offset from the vertical centre.
        FrameLayout.LayoutParams imgViewLayoutParams = new FrameLayout.LayoutParams(state.getRemoteAvatarWidth(), state.getRemoteAvatarHeight());

        imgViewLayoutParams.leftMargin = (state.getPreviewWidth() - state.getRemoteAvatarWidth()) / 2;
        imgViewLayoutParams.topMargin = state.getPreviewHeight() / 2 - state.getRemoteAvatarOffset();
        state.getRemoteImageView().setLayoutParams(imgViewLayoutParams);

        if (!Objects.equals(remoteVideoUrl, "")) {

            if (remoteVideoUrl != null && !remoteVideoUrl.equals(remoteImageUrl)) {
                remoteImageUrl = remoteVideoUrl;
                loadImageInto(
                        state.getRemoteImageView(),
                        remoteVideoUrl,
                        state.getRemoteAvatarWidth(),
                        state.getRemoteAvatarHeight(),
                        true);
            }

        }

        // Label layout params are set only when the label is created; later calls update its text,
        // size and colour but keep its params.
        if (state.getRemoteLabel() == null) {
            state.setRemoteLabel(new TextView(FlutterPluginHost.getInstance().getContext()));
            state.getRemoteLabel().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            state.getRemoteLabel().getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
            state.getRemoteLabel().getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            ((FrameLayout.LayoutParams) state.getRemoteLabel().getLayoutParams()).gravity = Gravity.CENTER;
        }

        state.getRemoteLabel().setText(remoteUsername);
        state.getRemoteLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, state.getRemoteAvatarTextSize());
        state.getRemoteLabel().setTextColor(Color.WHITE);

        // The remote name starts hidden; nothing in this method shows it.
        state.getRemoteLabel().setVisibility(View.INVISIBLE);

        if (state.getRemoteContainer() == null) {
            state.setRemoteContainer(new FrameLayout(FlutterPluginHost.getInstance().getContext()));
        }

        if (state.getRemoteImageView().getParent() == null) {
            state.getRemoteContainer().addView(state.getRemoteImageView());
        }

        if (state.getRemoteLabel().getParent() == null) {
            state.getRemoteContainer().addView(state.getRemoteLabel());
        }

        // The remote container gets a black rectangle with corner radius 15 as its background.
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadius(15);
        border.setColor(Color.BLACK);
        state.getRemoteContainer().setBackground(border);

    }

    public void setViewVisibility(TextureView view, int visibility) {
        // Null-safe, so callers can pass a view that has not been created yet.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Brings the avatars in front of the video views and hides the videos; the local side is
     * handled only outside call type 1. The visibility flags are set here so the later fades have
     * something to fade.
     */
    public void showPlaceholders() {
        try {
            CallContext current = state;
            if (current == null) {
                Log.e(logTag, StringDecoder._se_v1("").intern());
                return;
            }
            ImageView remoteImage = current.getRemoteImageView();
            if (remoteImage != null) {
                remoteImage.setVisibility(View.VISIBLE);
                remoteImage.bringToFront();
                localVisible = true;
            }
            View remoteVideo = state.getRemoteVideoView();
            if (remoteVideo != null) {
                remoteVideo.setVisibility(View.INVISIBLE);
            }
            if (state.getCallType() != 1) {
                ImageView localImage = state.getLocalImageView();
                if (localImage != null) {
                    localImage.setVisibility(View.VISIBLE);
                    localImage.bringToFront();
                    remoteVisible = true;
                }
                View localVideo = state.getLocalVideoView();
                if (localVideo != null) {
                    localVideo.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage(), e);
        }
    }

    public void switchCamera2() {
        // In call type 1, once a mode is set, the controller is told the new facing through a
        // MethodCall built here, before the flag is flipped.
        if  (state.getCallType() == 1 && mode != -1) {

            final Boolean switchCam = !state.isFrontCamera();

            final String NAME = StringDecoder._se_v1("").intern();

            MethodCall methodCall2 = new MethodCall(NAME, switchCam);
            state.getRtcController().setVideoEnabled(methodCall2);

        }
        // The facing flag and the engine camera flip in every case; without an engine only the
        // flag changes.
        state.setFrontCamera(!state.isFrontCamera());

        if (state.getRtcEngine() != null) {
            state.getRtcEngine().switchCamera();
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }
        Log.i(logTag, StringDecoder._se_v1("").intern() + mode);
    }


    public void animateLayout(View view, int targetWidth, int targetHeight, int targetX, int targetY) {
        // Moves and resizes a view, animating with ChangeBounds when memory allows. The count is
        // raised before the try, so every exit through the transition listener or the catch brings
        // it back down.
        synchronized (stateLock)
        {
            if (destroyed)
            {
                return;
            }
        }
        transitionCount++;
        try
        {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent == null)
            {
                return;
            }
            // low memory: apply the target layout directly without a transition
            if (checkLowMemoryState())
            {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = targetWidth;
                params.height = targetHeight;
                view.setLayoutParams(params);
                // Translation is relative to the view's current layout position; for example a
                // view at left 0 with target x 540 gets a translation of 540.
                view.setTranslationX(targetX - view.getLeft());
                view.setTranslationY(targetY - view.getTop());
                return;
            }

            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = targetWidth;
            params.height = targetHeight;


            view.setLayoutParams(params);
            int oldX = view.getLeft();
            int oldY = view.getTop();


            int deltaX = targetX - oldX;
            int deltaY = targetY - oldY;


            view.setTranslationX(deltaX);
            view.setTranslationY(deltaY);


            // The transition lasts 150 ms with deceleration; its end handler clears memory caches
            // if memory is still low after the move.
            Transition transition = new ChangeBounds();
            transition.setDuration(150L);
            transition.setInterpolator(new DecelerateInterpolator());
            transition.addListener(new Transition.TransitionListener()
            {
                @Override
                public void onTransitionStart(Transition transition) {}
                @Override
                public void onTransitionEnd(Transition transition)
                {
                    transitionCount--;
                    if (checkLowMemoryState())
                    {
                        clearMemoryCaches();
                    }
                }
                @Override
                public void onTransitionCancel(Transition transition)
                {
                    transitionCount--;
                }
                @Override
                public void onTransitionPause(Transition transition) {}
                @Override
                public void onTransitionResume(Transition transition) {}
            });
            // Changes made after beginDelayedTransition are the ones the transition animates,
            // which is why the params and translations are set again after it.
            TransitionManager.beginDelayedTransition(parent, transition);


            view.setLayoutParams(params);

            view.setTranslationX(targetX - view.getLeft());
            view.setTranslationY(targetY - view.getTop());
        }
        catch (Exception e)
        {
            Log.e(logTag, "" + e.getMessage());
            // A failure also lowers the count so the limit in applyLayoutIfChanged is not held up
            // by a transition that never started.
            transitionCount--;
        }

    }

    public final void applyLayoutIfChanged(View view, int width, int height, int x, int y)
    {
        synchronized (stateLock)
        {
            if (destroyed)
            {
                return;
            }
        }
        // Any difference in view, size or position counts as a change; a view that has been
        // garbage-collected from the weak cache also counts as a change.
        boolean changed = (view != (cachedView != null ? cachedView.get() : null) ||
                width != cachedWidth ||
                height != cachedHeight ||
                cachedX != x ||
                cachedY != y);
        if (changed)
        {
            // with two transitions already running, apply the layout without animating
            if (transitionCount >= 2)
            {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                params.height = height;
                view.setLayoutParams(params);
                view.setTranslationX(x - view.getLeft());
                view.setTranslationY(y - view.getTop());
                return;
            }
            cachedView = new WeakReference<View>(view);
            cachedWidth = width;
            cachedHeight = height;
            cachedX = x;
            cachedY = y;
            this.animateLayout(view, width, height, x, y);
        }
    }

    public final Drawable getBorderDrawable()
    {
        // Built once and reused; if a colour fails to parse the field stays null, the next call
        // tries again, and setFallbackImage uses a transparent drawable meanwhile.
        if (borderDrawable == null)
        {
            try
            {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(Color.parseColor(StringDecoder._se_v1("").intern()));
                circle.setStroke(2, Color.parseColor(StringDecoder._se_v1("").intern()));
                borderDrawable = circle;
            }
            catch (Exception e)
            {
                Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
        return borderDrawable;
    }


    @Override
    public void onChannelMediaRelayStateChanged(int state, int errMsg) {
        Log.i(logTag, StringDecoder._se_v1("").intern() + state + StringDecoder._se_v1("").intern() + errMsg);
        // Relay state 2 applies video profile 1 through the controller and state 3 stops the
        // relay; other states are only logged.
        if (state == 2) {
            this.state.getRtcController().applyVideoProfile(1);
        } else if (state == 3) {
            this.state.getRtcController().stopMediaRelay();
        }
    }

    public static int dpToPx(float dp) {
        // Multiplies by the display density and rounds; for example 10 dp at density 2.75 gives
        // 27.5, rounded to 28 px. It needs the host context to be present.
        return Math.round(dp
                * (FlutterPluginHost.getInstance().getContext().getResources().getDisplayMetrics().density));
    }

    public void setVideoEncoderConfig(MethodCall data) {

        Log.i(logTag, StringDecoder._se_v1("").intern());

        Map arguments = (Map) data.arguments;

        // Width and height arrive as Double values and are truncated to whole pixels; the frame
        // rate comes from toFrameRate and the orientation mode is adaptive.
        int finalFrameWidth = ((Double) arguments.get(StringDecoder._se_v1("").intern())).intValue();

        int finalFrameHeight = ((Double) arguments.get(StringDecoder._se_v1("").intern())).intValue();

        int codecType = (int) arguments.get(StringDecoder._se_v1("").intern());

        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(finalFrameWidth, finalFrameHeight),
                this.toFrameRate(codecType), 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

        if (state.getRtcEngine() != null) {
            state.getRtcEngine().setVideoEncoderConfiguration(configuration);
        } else {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }

    }

    public VideoEncoderConfiguration.FRAME_RATE toFrameRate(int codecType){
        // Only 24 and 30 map to their own rates; any other value, such as 60, gives 15 fps.
        switch (codecType) {
            case 24:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
            case 30:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
            default:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        }

    }

    public void startPlayer(MethodCall call, MethodChannel.Result result)
    {

        Log.i(logTag, StringDecoder._se_v1("").intern());

        // Resetting the sentinel makes the next updateConfig count as a send_code change.
        this.lastMode = -999;

        HashMap args = (HashMap) call.arguments;

        String appId = (String) args.get(StringDecoder._se_v1("").intern());
        // These unbox directly, so a missing int argument throws NullPointerException; the video
        // profile is passed as an Integer.
        int video_width = (int) args.get(StringDecoder._se_v1("").intern());
        int video_height = (int) args.get(StringDecoder._se_v1("").intern());
        int fps = (int) args.get(StringDecoder._se_v1("").intern());
        int serviceType = (int) args.get(StringDecoder._se_v1("").intern());
        int video_type = (int) args.get(StringDecoder._se_v1("").intern());

        state.setVideoType(video_type);
        state.setVideoProfile((Integer) args.get(StringDecoder._se_v1("").intern()));
        String demoData = (String) args.get(StringDecoder._se_v1("").intern());

        // Pending uids, layout modes and split screen are reset so the first layout after start
        // runs from scratch; the licence state starts at 1 before any licence result arrives.
        this.pendingUids.clear();
        state.setLicenceState(1);
        state.setResizing(false);
        remoteLayoutMode = 0;
        localLayoutMode = 0;
        state.setSplitScreen(false);

        String localIconKey = StringDecoder._se_v1("").intern();
        // A byte-array icon is decoded into the local bitmap (through bitmapDecoder when
        // available); a string is stored as the local icon URL.
        if (args.get(localIconKey) instanceof byte[] ) {
            byte[] localIcon = (byte[]) args.get(localIconKey);
            if (bitmapDecoder != null)
            {
                Bitmap roundedBitmap = bitmapDecoder.decodeBitmap(localIcon);
                state.setLocalIconBitmap(roundedBitmap);
            }
            else
            {
                state.setLocalIconBitmap(BitmapFactory.decodeByteArray(localIcon, 0,
                        localIcon.length));
            }

        } else if (args.get(localIconKey) instanceof String) {
            String str = (String) args.get(localIconKey);
            state.setLocalIconUrl(str);
        }
        Log.i(logTag, StringDecoder._se_v1("").intern() + state.getLocalIconUrl());

        state.getHost();


        state.setMarginPx(dpToPx(((Double) args.get(StringDecoder._se_v1("").intern())).intValue()));

        // The licence data must split into at least two parts, the first two of which are passed
        // to TXLiveBase as the licence values; otherwise no licence is set and no listener is
        // installed.
        if (demoData != null) {
            String[] data = demoData.split(StringDecoder._se_v1("").intern());

            if (data.length >= 2) {
                String nameValue = data[0];
                String demoInfo = data[1];
                TXLiveBase.setLogLevel(2);
                TXPlayerGlobalSetting.setLicenseFlexibleValid(true);
                TXLiveBase.getInstance().setLicence(FlutterPluginHost.getInstance().getContext(), nameValue, demoInfo);
                TXLiveBase.setListener(new TXLiveBaseListener() {
                    @Override
                    public void onLicenceLoaded(final int code, String reason) {
                        Log.i(logTag, StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + reason);
                        state.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), code);
                            }
                        });
                        // A result of 0 marks the licence valid and starts playback if the play
                        // state is 2; any other code marks it invalid. Flutter receives the code
                        // in both cases.
                        if (code == 0) {
                            if (state.getPlayState() == 2) {
                                state.getLivePlayer().startPlayback(state.getStreamUrl());
                            }
                            state.setLicenceState(1);
                            return;
                        }
                        state.setLicenceState(0);
                    }
                });
            }
        }

        state.setServiceType(serviceType);
        if (state.getCallType() == 1) {
            state.setViewStage(1);
        }

        // The primary size arrives in dp as Double values and is stored in pixels before the
        // engine starts.
        state.setPrimaryWidthPx(dpToPx(((Double) args.get(StringDecoder._se_v1("").intern())).intValue()));
        state.setPrimaryHeightPx(dpToPx(((Double) args.get(StringDecoder._se_v1("").intern())).intValue()));

        // The engine is created last, after all state above is in place, and its 0 or 1 result is
        // the reply to Flutter.
        result.success(this.initEngine(appId, video_width, video_height, fps));

    }

    public void setupRemoteVideo2(final int arg1) {
        // Always takes the remote path of setupVideoCanvas, whose work depends on the call type.
        this.setupVideoCanvas(true, arg1);
    }

    public void updateRemoteState(MethodCall call) {
        Map data = (Map) call.arguments;
        int action = (int) data.get(StringDecoder._se_v1("").intern());
        int remoteUid = (int) data.get(StringDecoder._se_v1("").intern());
        int localUid = state.getPrimaryUid();
        String tipText = StringDecoder._se_v1("").intern();
        String tipColor = StringDecoder._se_v1("").intern();

        // The uid is matched against the primary uid first and the secondary second; other uids
        // are ignored. Action 0 records the uid as muted without duplicates, shows the avatar with
        // a tinted foreground and tip text and hides the video; action 1 reverses this.
        if (localUid == remoteUid) {
            if (state.getLocalImageView() != null) {
                if (action == 0) {
                    if (!mutedUids.contains(remoteUid)) {
                        mutedUids.add(remoteUid);
                    }
                    state.getLocalImageView().setVisibility(View.VISIBLE);
                    state.getLocalImageView().setForeground(new ColorDrawable(Color.parseColor(tipColor)));
                    state.getLocalLabel().setText(tipText);
                    // In the local branch the label and video view must exist whenever the image
                    // view does, since they are used without null checks.
                    state.getLocalVideoView().setVisibility(View.INVISIBLE);

                } else if (action == 1) {
                    state.getLocalVideoView().setVisibility(View.VISIBLE);
                    state.getLocalImageView().setVisibility(View.INVISIBLE);
                    state.getLocalImageView().setForeground(null);
                    state.getLocalLabel().setText("");
                }

            }
        } else if (state.getSecondaryUid() == remoteUid) {
            if (state.getRemoteImageView() != null) {
                if (action == 0) {
                    if (!mutedUids.contains(remoteUid)) {
                        mutedUids.add(remoteUid);
                    }

                    state.getRemoteImageView().setVisibility(View.VISIBLE);

                    state.getRemoteVideoView().setVisibility(View.INVISIBLE);
                    state.getRemoteImageView().setForeground(new ColorDrawable(Color.parseColor(tipColor)));
                    state.getRemoteLabel().setText(tipText);

                } else if (action == 1) {
                    if (state.getRemoteVideoView() != null) {
                        state.getRemoteVideoView().setVisibility(View.VISIBLE);
                    }
                    if (state.getRemoteImageView() != null) {
                        state.getRemoteImageView().setForeground(null);
                        state.getRemoteLabel().setText("");
                    }
                }

            }
        }
    }

    public void scheduleUidSwitch(int result) {
        // Captures the current sequence so the delayed steps skip themselves if a join happens
        // first; the fallback 0 is used only if the counter changes between the two reads.
        final long expectedSeq = this.isSequenceCurrent(this.sequence) ? this.sequence : 0L;

        this.pendingSwitch = true;
        // Each uid starts its switch only once while it stays in the pending list: the primary uid
        // leads to finishLocalSwitch after 150 ms and the secondary uid to fadeOutPrimary after
        // 200 ms. If both uids are equal, only the first branch runs, because the second finds the
        // uid already pending.
        if (result == this.state.getPrimaryUid() && !this.pendingUids.contains(result)) {

            this.pendingUids.add(result);

            this.postWithSequence(expectedSeq, () ->
            {
                this.finishLocalSwitch(expectedSeq);
            }, 150L);
        }
        if (result == this.state.getSecondaryUid() && !this.pendingUids.contains(this.state.getSecondaryUid())) {

            this.pendingUids.add(this.state.getSecondaryUid());

            this.postWithSequence(expectedSeq, () ->
            {
                this.fadeOutPrimary(expectedSeq);
            }, 200L);
        }
    }

    public final void finishLocalSwitch(final long expectedSeq) {

        // Tells Flutter the primary uid is live, then, if the local avatar exists, schedules its
        // fade after 300 ms and clears its tint and label straight away.
        MethodChannel methodChannel = state.getChannel();
        Integer uid = state.getPrimaryUid();
        methodChannel.invokeMethod(StringDecoder._se_v1("").intern(), uid);
        Log.i(logTag, StringDecoder._se_v1("").intern() + state.getPrimaryUid());
        if (state.getLocalImageView() != null) {
            Log.i(logTag, StringDecoder._se_v1("").intern() + state.getPrimaryUid());
            this.postWithSequence(expectedSeq, this::fadeOutRemote, 300L);
            this.state.getLocalImageView().setForeground(null);
            this.state.getLocalLabel().setText("");
            // The session is finished and dropped only when one exists, users are present and the
            // channel key is not the empty string.
            if ( this.state.getSession()==null ||this.state.getUserCount() == 0 || Objects.equals(this.state.getChannelKey(),
                    "") ) {
                return;
            }
            state.getSession().finish();
            this.state.setSession(null);
        }
    }

    public final void fadeOutLocal() {
        // Fades the remote image view to transparent over 200 ms, only while localVisible is true;
        // hideLocalFrame runs at the end.
        if (state.getRemoteImageView() != null && localVisible) {
            state.getRemoteImageView().animate()
                    .alpha(0.0f)
                    .setDuration(200L)
                    .withEndAction(this::hideLocalFrame)
                    .start();
        }
    }

    public final void hideLocalFrame()
    {
        if (state.getRemoteImageView() != null)
        {
            state.getRemoteImageView().setVisibility(View.INVISIBLE);
            // Alpha goes back to 1 after hiding so the next showPlaceholders displays the avatar
            // fully opaque.
            state.getRemoteImageView().setAlpha(1.0f);
        }
        localVisible = false;
    }

    public final void fadeOutRemote() {
        // Fades the local image view over 200 ms, only while remoteVisible is true;
        // hideRemoteFrame runs at the end.
        if (state.getLocalImageView() != null && remoteVisible) {
            state.getLocalImageView().animate()
                    .alpha(0.0f)
                    .setDuration(200L)
                    .withEndAction(this::hideRemoteFrame)
                    .start();
        }
    }

    public final void hideRemoteFrame()
    {
        if (state.getLocalImageView() != null)
        {
            state.getLocalImageView().setVisibility(View.INVISIBLE);
            state.getLocalImageView().setAlpha(1.0f);
        }
        remoteVisible = false;
    }

    public final void fadeOutPrimary(final long expectedSeq)
    {

        MethodChannel methodChannel = state.getChannel();
        Integer uid = state.getSecondaryUid();
        // Tells Flutter the secondary uid is live, then fades the remote image view 300 ms later
        // if the sequence is still current.
        methodChannel.invokeMethod(StringDecoder._se_v1("").intern(), uid);
        this.postWithSequence(expectedSeq, this::fadeOutLocal, 300L);
    }

    public void scheduleCleanup() {
        // Marks a resize and clears both cached uids so the next setupRemoteStream rebinds; the
        // local view grows by 2 px in each direction, for example 1080x1920 becomes 1082x1922. One
        // second later stopScheduler clears the flag and shuts the one-thread executor.
        if (state.getLocalVideoView() != null) {
            state.setResizing(true);
            ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
            this.lastLocalUid = 0;
            this.lastRemoteUid = 0;
            service.schedule(() ->
            {
                stopScheduler(service);
            }, 1L, TimeUnit.SECONDS);
            // The local layout params and container must already exist here, since they are used
            // without null checks.
            state.getLocalLayoutParams().height = state.getContainerHeight() + 2;
            state.getLocalLayoutParams().width = state.getContainerWidth() + 2;
            state.getLocalLayoutParams().topMargin = 0;
            state.getLocalLayoutParams().leftMargin = 0;
            state.getLocalVideoView().setLayoutParams(state.getLocalLayoutParams());
            state.getLocalVideoView().requestLayout();

            FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(
                    state.getLocalLayoutParams().width, state.getLocalLayoutParams().height);
            ps.topMargin = 0;
            ps.leftMargin = 0;
            state.getLocalContainer().setLayoutParams(ps);
        }
    }

    public final void stopScheduler(ScheduledExecutorService scheduler) {
        // Runs on the executor's own thread one second after scheduling; shutdown lets no further
        // tasks start on that executor.
        state.setResizing(false);
        scheduler.shutdown();
    }

    public final void resetLayoutMode() {
        // Only layout type 0 changes anything: the remote container is detached from the root and
        // the local view fills the container.
        if (state.getLayoutType() == 0) {
            if (state.getRemoteContainer() != null && state.getRemoteContainer().getParent() != null
                    && state.getRootContainer() != null) {
                state.getRootContainer().removeView(state.getRemoteContainer());
            }
            layoutLocalView(1);
        }
    }

    public final void resetLayoutModes() {
        // Same effect as resetLayout: zeroing each mode forces both views into split mode even if
        // they already were.
        localLayoutMode = 0;
        layoutLocalView(2);
        remoteLayoutMode = 0;
        layoutRemoteView(2);
    }

    public void notifyVideoPlaying(Object streamInfo) {
        // Forwards the stream info unchanged to Flutter through the handler.
        state.getHandler().post(() -> state.getChannel().invokeMethod(StringDecoder._se_v1("").intern(), streamInfo));
    }

    /**
     * Must be called before any engine callback or Flutter command, since nearly every method
     * dereferences state without a null check.
     */
    public void setState(final CallContext state)
    {
        this.state = state;
    }

}
