/*
 * Drives the video call UI on top of the engine returned by getEngine, which holds all shared
 * state: names, labels, views, call state and mode. startCall reads the parameters of a
 * method-channel call, sizes and styles both video views, configures and starts video, and joins
 * the channel. setupViews attaches the streams to the views and installs a drag-and-tap listener
 * on the draggable view. A tap flips the engine's swapped flag and rebinds through
 * bindSwappedViews or bindNormalViews, which post their rendering and label changes to the main
 * thread. updateInfo later refreshes only the label texts.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import com.example.flutter_plugin_player.Utils;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.flutter.plugin.common.MethodCall;

import java.util.Map;

public class VideoCallController extends AgoraChannelHandler {
    /**
     * The tag is VideoPlatformView's class name, so this class logs under that name.
     */
    public static final String TAG = VideoPlatformView.class.getName();

    public VideoCallController() {
        // Without an engine the fields are left untouched. Storing the "" literal matters to
        // startCall, whose reference checks treat exactly that literal as not yet set.
        if (this.getEngine() != null) {
            this.getEngine().setRemoteName("");
            this.getEngine().setRemoteLabelText("");
            this.getEngine().setLocalLabelText("");
            this.getEngine().setLocalName("");
        }
    }

    /**
     * These static wrappers let the anonymous touch listener rebind views on an explicit instance.
     */
    public static void showSwapped(VideoCallController instance, int remoteUid) {
        instance.bindSwappedViews(remoteUid);
    }
    public static void showNormal(VideoCallController instance, int remoteUid) {
        instance.bindNormalViews(remoteUid);
    }

    public final void bindNormalViews(int remoteUid) {
        final int remoteUid0 = remoteUid;
        // Nothing is rebound while call state is 1; the tap handler also ignores taps in that
        // state.
        if (this.getEngine().getCallState() != 1) {
            // Both runnables share one main-looper Handler, so they run in posting order on the UI
            // thread. The visibility condition below, though, is evaluated now on the calling
            // thread, before the first runnable runs.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both canvases are detached first, so neither view keeps a stream from the
                    // previous binding.
                    getEngine().getRtcEngine().setupLocalVideo(null);

                    getEngine().getRtcEngine().setupRemoteVideo(null);

                    // In the normal layout, the local camera (uid 0) renders in the local view and
                    // the remote uid in the remote view.
                    getEngine().getRtcEngine().setupLocalVideo(new VideoCanvas(getEngine().getLocalView(), VideoCanvas.RENDER_MODE_HIDDEN, 0));
                    VideoCanvas remoteVideoCanvas = new VideoCanvas(getEngine().getRemoteView(), VideoCanvas.RENDER_MODE_HIDDEN, remoteUid0);
                    getEngine().getRtcEngine().setupRemoteVideo(remoteVideoCanvas);

                    // Labels are blanked first, then set to each side's stored name and label
                    // text.
                    getEngine().getViewController().setupLocalViewAndLabel("", "");
                    getEngine().getViewController().setupRemoteViewAndLabel("", "");

                    getEngine().getViewController().setupLocalViewAndLabel(getEngine().getLocalName(), getEngine().getLocalLabelText());
                    getEngine().getViewController().setupRemoteViewAndLabel(getEngine().getRemoteName(), getEngine().getRemoteLabelText());

                }
            });

            // Visibility is toggled only in call mode 1, when at least one user is counted and at
            // least one of the two views is not invisible.
            if (this.getEngine().getCallMode() == 1 && (this.getEngine().getRemoteUserCount() > 0 || this.getEngine().getLocalUserCount() > 0) && (this.getEngine().getRemoteView().getVisibility() != View.INVISIBLE || this.getEngine().getLocalView().getVisibility() != View.INVISIBLE))
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Swaps which view shows. If local is invisible and remote visible, local
                        // is shown and remote hidden. If local is visible, it is hidden directly
                        // via setVisibility and remote is shown if it was invisible.
                        if (getEngine().getLocalView().getVisibility() == View.INVISIBLE) {
                            getEngine().getViewController().setViewVisibility(getEngine().getLocalView(), View.VISIBLE);
                            if (getEngine().getRemoteView().getVisibility() == View.VISIBLE) {
                                getEngine().getViewController().setViewVisibility(getEngine().getRemoteView(), View.INVISIBLE);
                                return;
                            }
                        } else {
                            getEngine().getLocalView().setVisibility(View.INVISIBLE);
                            if (getEngine().getRemoteView().getVisibility() == View.INVISIBLE)
                                getEngine().getViewController().setViewVisibility(getEngine().getRemoteView(), View.VISIBLE);
                        }
                    }
                });
        }

    }

    public void setupViews(int remoteUid) {
        // The call listener is cleared before the views are rebuilt.
        this.getEngine().setOnCallListener(null);
        // The local view is laid out with argument 1 and the remote view with INVISIBLE, the same
        // pair the tap handler reapplies before each rebind.
        this.getEngine().getViewController().layoutLocalView(1);
        VideoCanvas remoteVideoCanvas = new VideoCanvas(this.getEngine().getRemoteView(), VideoCanvas.RENDER_MODE_HIDDEN, remoteUid);
        this.getEngine().getRtcEngine().setupRemoteVideo(remoteVideoCanvas);
        // The switch button only forwards a message over the method channel; see onButtonClick.
        this.getEngine().getSwitchButton().setOnClickListener(this::onButtonClick);
        this.getEngine().getViewController().layoutRemoteView(View.INVISIBLE);
        this.getEngine().getRtcEngine().setupLocalVideo(new VideoCanvas(this.getEngine().getLocalView(), VideoCanvas.RENDER_MODE_HIDDEN, 0));
        // The fields keep the gesture's starting state between events, so each listener tracks one
        // gesture at a time.
        this.getEngine().getDraggableView().setOnTouchListener(new View.OnTouchListener() {
            public float startViewX;
            public float startViewY;
            public int touchDownRawX;
            public int touchDownRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // 记录初始触摸位置
                        startViewX = v.getX();
                        startViewY = v.getY();
                        // Raw touch coordinates are truncated to whole pixels.
                        touchDownRawX = (int) event.getRawX();
                        touchDownRawY = (int) event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        // 计算新的位置
                        float dx = event.getRawX() - touchDownRawX;
                        // Offsets are measured from the down event, not the previous move, so each
                        // move places the view from where the gesture began.
                        float dy = event.getRawY() - touchDownRawY;
                        float newX = startViewX + dx;
                        float newY = startViewY + dy;

                        // 确保视图在屏幕范围内
                        newX = Math.max(0, Math.min(newX, getEngine().getScreenWidth() - v.getWidth()));
                        // Clamps keep the view fully on screen. With screen width 1080 and view
                        // width 300, x=900 becomes 780 and x=-20 becomes 0; y is clamped the same
                        // way.
                        newY = Math.max(0, Math.min(newY, getEngine().getScreenHeight() - v.getHeight()));

                        // 移动视图
                        v.setX(newX);
                        v.setY(newY);
                        return true;

                    // A gesture that ends within 10 px on both axes counts as a tap: down at
                    // (100,200) and up at (105,208) qualifies, while (115,200) does not.
                    case MotionEvent.ACTION_UP:
                        // 区分点击和拖动
                        if (Math.abs(event.getRawX() - touchDownRawX) < 10 &&
                                        Math.abs(event.getRawY() - touchDownRawY) < 10) {

                            // While call state is 1, the tap is consumed but nothing is swapped.
                            if(getEngine().getCallState() == 1)
                                return true;
                            // The flag flips first, and its new value picks the binding below.
                            getEngine().setSwapped(!getEngine().isSwapped());
                            getEngine().getViewController().layoutLocalView(1);
                            getEngine().getViewController().layoutRemoteView(View.INVISIBLE);
                            if (getEngine().isSwapped() == true) {
                                showSwapped(VideoCallController.this, remoteUid);
                            } else {
                                showNormal(VideoCallController.this, remoteUid);
                            }
                        }
                        // Every up event is consumed, whether it was a tap or a drag.
                        return true;


                    default:
                        // Other actions, such as cancel, are not consumed.
                        return false;
                }
            }
        });
    }

    public final void onButtonClick(View view) {
        // The method is invoked with no arguments and a null callback, so any reply is ignored.
        this.getEngine().getMethodChannel().invokeMethod(StringDecoder._se_v1("").intern(), null);
    }

    public void startCall(final MethodCall call) {
        Log.i(TAG, StringDecoder._se_v1("").intern());
        // This cast is unchecked. A missing key or a non-Integer value fails at the int unboxing
        // below with NullPointerException or ClassCastException.
        Map<String, Object> params = (Map<String, Object>) call.arguments;
        int width = (int) params.get(StringDecoder._se_v1("").intern());
        int height = (int) params.get(StringDecoder._se_v1("").intern());
        int frameRate = (int) params.get(StringDecoder._se_v1("").intern());

        String channel = (String) params.get(StringDecoder._se_v1("").intern());
        String token = (String) params.get(StringDecoder._se_v1("").intern());
        int uid = (int) params.get(StringDecoder._se_v1("").intern());
        getEngine().getViewController();
        // Dimensions arrive as Double and are truncated before the dp-to-pixel conversion, e.g.
        // 120.7 becomes 120 dp.
        getEngine().setPreviewWidth(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        getEngine().getViewController();
        getEngine().setPreviewHeight(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        // A reference comparison: a label is replaced only while it still holds the constructor's
        // "" literal.
        if (this.getEngine().getRemoteLabelText() == "") {
            this.getEngine().setRemoteLabelText((String) params.get(StringDecoder._se_v1("").intern()));
        }
        // A name is filled in only when it is null or still the constructor's "" literal, so names
        // set earlier are kept.
        if (this.getEngine().getRemoteName() == "" || this.getEngine().getRemoteName() == null) {
            this.getEngine().setRemoteName((String) params.get(StringDecoder._se_v1("").intern()));
        }
        if (this.getEngine().getLocalName() == "" || this.getEngine().getLocalName() == null) {
            this.getEngine().setLocalName((String) params.get(StringDecoder._se_v1("").intern()));
        }
        if (this.getEngine().getLocalLabelText() == "") {
            this.getEngine().setLocalLabelText((String) params.get(StringDecoder._se_v1("").intern()));
        }
        this.getEngine().getViewController();
        this.getEngine().setMarginLeft(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setMarginTop(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setMarginRight(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setMarginBottom(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setPaddingLeft(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setPaddingTop(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setPaddingRight(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setPaddingBottom(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setCornerRadius(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        this.getEngine().getViewController();
        this.getEngine().setBorderWidth(Utils.dpToPx((int)((double) params.get(StringDecoder._se_v1("").intern()))));
        // The local view is labeled with the remote name and the remote view with the local name.
        this.getEngine().getViewController().setupLocalViewAndLabel(this.getEngine().getRemoteName(), this.getEngine().getRemoteLabelText());
        this.getEngine().getViewController().setupRemoteViewAndLabel(this.getEngine().getLocalName(), this.getEngine().getLocalLabelText());
        // The encoder uses the requested dimensions, the frame rate mapped by the view controller,
        // a bitrate argument of 0, fixed portrait orientation and no mirroring.
        VideoEncoderConfiguration config = new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(width, height), this.getEngine().getViewController().toFrameRate(frameRate), 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT, VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED);
        // The return code is kept for the check after joining.
        int ret = this.getEngine().getRtcEngine().setVideoEncoderConfiguration(config);
        this.getEngine().getRtcEngine().enableVideo();
        this.getEngine().getRtcEngine().startPreview();
        // The speakerphone is not made the default audio route.
        this.getEngine().getRtcEngine().setDefaultAudioRoutetoSpeakerphone(false);
        // The channel is joined with an empty string as the last argument.
        this.joinChannelOrStream(channel, token, uid, "");
        // This runs only if the encoder configuration returned 0 and call mode is already above 0.
        // It then normalizes the mode to 1, hides the remote view, sets up the second remote video
        // with this caller's uid, and resets the layout.
        if (ret == 0 && this.getEngine().getCallMode() > 0) {
            this.getEngine().setCallMode(1);

            this.getEngine().getViewController().setViewVisibility(this.getEngine().getRemoteView(), View.INVISIBLE);
            this.getEngine().getViewController().setupRemoteVideo2(uid);
            this.getEngine().getViewController().resetLayoutMode();
        }

    }

    /**
     * Label texts are overwritten unconditionally, so a missing key stores null. Names are left
     * unchanged, and labels are reapplied in startCall's cross order.
     */
    public void updateInfo(MethodCall call) {
        Map<String, Object> params = (Map<String, Object>) call.arguments;
        this.getEngine().setRemoteLabelText((String) params.get(StringDecoder._se_v1("").intern()));
        this.getEngine().setLocalLabelText((String) params.get(StringDecoder._se_v1("").intern()));
        this.getEngine().getViewController().setupLocalViewAndLabel(this.getEngine().getRemoteName(), this.getEngine().getRemoteLabelText());
        this.getEngine().getViewController().setupRemoteViewAndLabel(this.getEngine().getLocalName(), this.getEngine().getLocalLabelText());
    }

    /**
     * Mirrors bindNormalViews with the streams exchanged and uses the same call-state guard.
     */
    public final void bindSwappedViews(int remoteUid) {
        final int remoteUid0 = remoteUid;
        if (this.getEngine().getCallState() != 1) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    getEngine().getRtcEngine().setupLocalVideo(null);

                    getEngine().getRtcEngine().setupRemoteVideo(null);

                    // Remote stream goes to the local view.
                    getEngine().getRtcEngine().setupRemoteVideo(new VideoCanvas(getEngine().getLocalView(), VideoCanvas.RENDER_MODE_HIDDEN, remoteUid0));

                    // Local stream goes to the remote view.
                    VideoCanvas localVideoCanvas = new VideoCanvas(getEngine().getRemoteView(), VideoCanvas.RENDER_MODE_HIDDEN, 0);
                    getEngine().getRtcEngine().setupLocalVideo(localVideoCanvas);

                    // Labels follow the streams: the local view, now showing the remote stream,
                    // gets the remote name and label.
                    getEngine().getViewController().setupLocalViewAndLabel("", "");
                    getEngine().getViewController().setupRemoteViewAndLabel("", "");

                    getEngine().getViewController().setupLocalViewAndLabel(getEngine().getRemoteName(), getEngine().getRemoteLabelText());
                    getEngine().getViewController().setupRemoteViewAndLabel(getEngine().getLocalName(), getEngine().getLocalLabelText());

                }
            });

            // This uses the same call-mode, user-count and visibility condition as
            // bindNormalViews.
            if (this.getEngine().getCallMode() == 1 && (this.getEngine().getRemoteUserCount() > 0 || this.getEngine().getLocalUserCount() > 0) && (this.getEngine().getRemoteView().getVisibility() != View.INVISIBLE || this.getEngine().getLocalView().getVisibility() != View.INVISIBLE))
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Swaps which view shows. If local is visible, it is hidden and remote is
                        // shown if invisible. Otherwise local is shown and remote is hidden if
                        // visible. Unlike the normal binding, both changes go through the view
                        // controller.
                        if (getEngine().getLocalView().getVisibility() == View.VISIBLE) {
                            getEngine().getViewController().setViewVisibility(getEngine().getLocalView(), View.INVISIBLE);
                            if (getEngine().getRemoteView().getVisibility() == View.INVISIBLE) {
                                getEngine().getViewController().setViewVisibility(getEngine().getRemoteView(), View.VISIBLE);
                                return;
                            }
                        } else {
                            getEngine().getViewController().setViewVisibility(getEngine().getLocalView(), View.VISIBLE);
                            if (getEngine().getRemoteView().getVisibility() == View.VISIBLE)
                                getEngine().getViewController().setViewVisibility(getEngine().getRemoteView(), View.INVISIBLE);
                        }
                    }
                });
        }

    }
}
