/*
 * Holds everything that one call or live view shares between its modules as plain fields behind
 * getters and setters, with no other logic. setUp must run before the module or handler getters
 * are used; until then they return null. Many getters are aliases that return the same field under
 * different names, and some setters feed getters with other names, so a value can go in under one
 * name and come out under another. The task queue is the only field built for use from several
 * threads; nothing else is synchronized or volatile.
 */
package app.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flutter_plugin_player.PlayerPlugin;
import com.example.flutter_plugin_player.Utils;

import io.agora.rtc2.RtcEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The state of one call/live view: its modules, views, channel, engine and layout figures. Made by
 * {@link VideoPlatformView}, read and written by the modules it hands itself to.
 */
public class CallContext {

    /**
     * Held in videoListener and returned by getVideoListener.
     */
    public interface VideoListener {
        void onVideoEnabled();

        void onVideoDisabled();
    }

    /**
     * Has no methods; setOnCallListener stores one as it is given.
     */
    public interface OnCallListener {
    }

    // Modules
    private Utils utils;
    /**
     * The module fields are null until setUp runs; each call to setUp replaces all five with new
     * objects.
     */
    private AgoraChannelHandler rtcController;
    private VideoCallController viewController;
    private PlayerPlugin playerPlugin;
    private LivePlayerListener livePlayer;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler;
    /**
     * Final and lock-free: any thread may add or take tasks, and every caller gets the same queue.
     */
    private final Queue<Runnable> taskQueue = new ConcurrentLinkedQueue<>();
    private VideoListener videoListener;
    private OnCallListener onCallListener;
    private Activity session;

    // Views
    private View rootView;
    /**
     * getCreationParams also returns this field, so the live player's parent is this same layout.
     */
    private FrameLayout container;
    /**
     * localView has two getter and setter pairs, and both pairs read and write this one field;
     * remoteView works the same way.
     */
    private TextureView localView;
    private TextureView remoteView;
    private FrameLayout localContainer;
    private FrameLayout remoteContainer;
    /**
     * The setters only store these params and do not apply them to any view.
     */
    private FrameLayout.LayoutParams localLayoutParams;
    private FrameLayout.LayoutParams remoteLayoutParams;
    private ImageView localImageView;
    private ImageView remoteImageView;
    private TextView localLabel;
    private TextView remoteLabel;
    private LivePlayerView livePlayerView;

    // Channel and engine
    private MethodChannel channel;
    private RtcEngine rtcEngine;
    private String channelName = "";
    /**
     * Returned by getChannelKey, so the access token and the channel key are one value.
     */
    private String accessToken;
    /**
     * getStreamInfo also returns this value, typed as Object.
     */
    private String streamUrl;
    /**
     * The source and destination each keep their own channel name, token and uid; setting one side
     * leaves the other untouched.
     */
    private String srcChannelName;
    private String srcToken;
    private int srcUid;
    private String destChannelName;
    private String destToken;
    private int destUid;

    // Call state
    private int serviceType;
    private int clientRole;
    /**
     * Read through both getLocalUid and getPrimaryUid.
     */
    private int primaryUid;
    private int secondaryUid;
    private int mutedRemoteUid;
    private boolean remoteAudioMuted;
    /**
     * Starts true, so local video counts as on before any setter runs.
     */
    private boolean localVideoEnabled = true;
    private boolean mirrorEnabled;
    private boolean frontCamera;
    private boolean swapped;
    private boolean splitScreen;
    private boolean resizing;
    private boolean paused;
    /**
     * Boxed, so it starts as null rather than false, and setScreenMode can store null.
     */
    private Boolean screenMode;
    /**
     * Read back by getUserCount. remoteActive is a separate field read by getRemoteUserCount, so
     * the two counts change independently.
     */
    private int command;
    private int remoteActive;
    private int localUserCount;
    private int callMode;
    /**
     * Read back as getCallState.
     */
    private int viewStage;
    private int videoState;
    private int videoDisplayState;
    /**
     * Both getPlayState and getPlayerState return this field.
     */
    private int playMode;
    private int licenceState;
    private int relayMode;
    private int layer;
    private int renderModeSetting;
    /**
     * Read as getLayoutType, and videoProfile is read as getColumnMode.
     */
    private int videoType;
    private int videoProfile;

    // Video and layout figures
    private int videoWidth;
    private int videoHeight;
    private int frameRate;
    /**
     * containerWidth and containerHeight are written by setPrimaryWidthPx and setPrimaryHeightPx;
     * splitWidth, splitHeight and splitTop are written by the Secondary setters.
     */
    private int containerWidth;
    private int containerHeight;
    private int splitWidth;
    private int splitHeight;
    private int splitTop;
    private int viewWidth;
    private int viewHeight;
    private int previewWidth;
    private int previewHeight;
    /**
     * marginTop and marginRight are also written by setMarginPx, so whichever setter runs last
     * decides their value.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int cornerRadius;
    private int borderWidth;
    private int avatarWidth;
    private int avatarHeight;
    private int avatarOffset;
    private float avatarTextSize;
    private int remoteAvatarWidth;
    private int remoteAvatarHeight;
    private int remoteAvatarOffset;
    private float remoteAvatarTextSize;
    private float labelTextSize;

    // Labels and icons
    private String localName;
    private String remoteName;
    private String localLabelText = "";
    private String remoteLabelText = "";
    /**
     * The bitmap and the URL for each side are stored independently; setting one does not change
     * the other.
     */
    private Bitmap localIconBitmap;
    private Bitmap remoteIconBitmap;
    private String localIconUrl;
    private String remoteIconUrl;

    /** Creates the modules and the main-thread handler. */
    public void setUp() {
        // Passing the main looper explicitly means the handler does not depend on which thread
        // calls setUp.
        handler = new Handler(Looper.getMainLooper());
        // New module objects replace the old ones, so objects fetched before a repeated setUp are
        // no longer the ones the getters return.
        utils = new Utils();
        rtcController = new AgoraChannelHandler();
        viewController = new VideoCallController();
        playerPlugin = new PlayerPlugin();
        livePlayer = new LivePlayerListener();
    }

    /**
     * These six Utils getters all return the same object, so callers get an identical result
     * whichever name they use.
     */
    public Utils controller() { return utils; }
    public Utils getController() { return utils; }
    public Utils getViewController() { return utils; }
    public Utils getUtils() { return utils; }
    public Utils getPlaybackController() { return utils; }
    /** The engine-event listener of this view. */
    public Utils getHost() { return utils; }
    /**
     * streamModule and getRtcController return one field, and viewModule and getBroadcastHelper
     * return another.
     */
    public AgoraChannelHandler streamModule() { return rtcController; }
    public AgoraChannelHandler getRtcController() { return rtcController; }
    public VideoCallController viewModule() { return viewController; }
    public VideoCallController getBroadcastHelper() { return viewController; }
    /**
     * deviceModule returns the PlayerPlugin; systemModule, getLivePlayer and getPlayer all return
     * livePlayer.
     */
    public PlayerPlugin deviceModule() { return playerPlugin; }
    public LivePlayerListener systemModule() { return livePlayer; }
    public LivePlayerListener getLivePlayer() { return livePlayer; }
    public LivePlayerListener getPlayer() { return livePlayer; }

    /**
     * Both handler getters return the handler made in setUp, or null if setUp has not run.
     */
    public Handler getHandler() { return handler; }
    public Handler getMainHandler() { return handler; }
    public Queue<Runnable> getTaskQueue() { return taskQueue; }
    public VideoListener getVideoListener() { return videoListener; }
    public void setOnCallListener(OnCallListener listener) { onCallListener = listener; }
    public Activity getSession() { return session; }
    public void setSession(Activity session) { this.session = session; }

    public View getRootView() { return rootView; }
    public void setRootView(View rootView) { this.rootView = rootView; }
    /**
     * Casts on each call: a root view that isn't a ViewGroup throws ClassCastException, and a null
     * root returns null.
     */
    public ViewGroup getRootContainer() { return (ViewGroup) rootView; }
    public FrameLayout getContainer() { return container; }
    public void setContainer(FrameLayout container) { this.container = container; }
    /** Where the live player puts its video view. */
    public ViewGroup getCreationParams() { return container; }
    public TextureView getLocalView() { return localView; }
    /**
     * setLocalView and setLocalVideoView write the same field, so the later call replaces the
     * earlier view; the remote pair behaves the same way.
     */
    public void setLocalView(TextureView view) { localView = view; }
    public TextureView getLocalVideoView() { return localView; }
    public void setLocalVideoView(TextureView view) { localView = view; }
    public TextureView getRemoteView() { return remoteView; }
    public void setRemoteView(TextureView view) { remoteView = view; }
    public TextureView getRemoteVideoView() { return remoteView; }
    public void setRemoteVideoView(TextureView view) { remoteView = view; }
    public FrameLayout getLocalContainer() { return localContainer; }
    public void setLocalContainer(FrameLayout c) { localContainer = c; }
    public FrameLayout getRemoteContainer() { return remoteContainer; }
    public void setRemoteContainer(FrameLayout c) { remoteContainer = c; }
    /** The small window is dragged around; the large one is the button. */
    public View getDraggableView() { return localContainer; }
    public View getSwitchButton() { return remoteContainer; }
    public FrameLayout.LayoutParams getLocalLayoutParams() { return localLayoutParams; }
    public void setLocalLayoutParams(FrameLayout.LayoutParams p) { localLayoutParams = p; }
    public FrameLayout.LayoutParams getRemoteLayoutParams() { return remoteLayoutParams; }
    public void setRemoteLayoutParams(FrameLayout.LayoutParams p) { remoteLayoutParams = p; }
    public ImageView getLocalImageView() { return localImageView; }
    public void setLocalImageView(ImageView v) { localImageView = v; }
    public ImageView getRemoteImageView() { return remoteImageView; }
    public void setRemoteImageView(ImageView v) { remoteImageView = v; }
    public TextView getLocalLabel() { return localLabel; }
    public void setLocalLabel(TextView v) { localLabel = v; }
    public TextView getRemoteLabel() { return remoteLabel; }
    public void setRemoteLabel(TextView v) { remoteLabel = v; }
    public void setLivePlayerView(LivePlayerView view) { livePlayerView = view; }
    /**
     * Both screen sizes are read from the host context's display metrics on every call, so nothing
     * is cached between calls.
     */
    public int getScreenWidth() { return FlutterPluginHost.getInstance().getContext().getResources().getDisplayMetrics().widthPixels; }
    public int getScreenHeight() { return FlutterPluginHost.getInstance().getContext().getResources().getDisplayMetrics().heightPixels; }

    /**
     * getChannel and getMethodChannel return the same MethodChannel.
     */
    public MethodChannel getChannel() { return channel; }
    public MethodChannel getMethodChannel() { return channel; }
    public void setChannel(MethodChannel channel) { this.channel = channel; }
    /**
     * Three names for one engine field, written by setRtcEngine.
     */
    public RtcEngine getEngine() { return rtcEngine; }
    public RtcEngine getRtcEngine() { return rtcEngine; }
    public RtcEngine getChannelEngine() { return rtcEngine; }
    public void setRtcEngine(RtcEngine engine) { rtcEngine = engine; }
    public String getChannelName() { return channelName; }
    /**
     * Returns the token stored by setAccessToken.
     */
    public String getChannelKey() { return accessToken; }
    public void setAccessToken(String token) { accessToken = token; }
    public String getStreamUrl() { return streamUrl; }
    public void setStreamUrl(String url) { streamUrl = url; }
    public Object getStreamInfo() { return streamUrl; }
    public String getSrcChannelName() { return srcChannelName; }
    public void setSrcChannelName(String name) { srcChannelName = name; }
    public String getSrcToken() { return srcToken; }
    public void setSrcToken(String token) { srcToken = token; }
    public int getSrcUid() { return srcUid; }
    public void setSrcUid(int uid) { srcUid = uid; }
    public String getDestChannelName() { return destChannelName; }
    public void setDestChannelName(String name) { destChannelName = name; }
    public String getDestToken() { return destToken; }
    public void setDestToken(String token) { destToken = token; }
    public int getDestUid() { return destUid; }
    public void setDestUid(int uid) { destUid = uid; }

    /** The kind of call that the view hosts; 0 until one is started. */
    public int getState() { return serviceType; }
    public int getCallType() { return serviceType; }
    public void setServiceType(int type) { serviceType = type; }
    public int getClientRole() { return clientRole; }
    /**
     * getLocalUid and getPrimaryUid return the same uid, set through setPrimaryUid.
     */
    public int getLocalUid() { return primaryUid; }
    public int getPrimaryUid() { return primaryUid; }
    public void setPrimaryUid(int uid) { primaryUid = uid; }
    public int getSecondaryUid() { return secondaryUid; }
    public void setSecondaryUid(int uid) { secondaryUid = uid; }
    /** The remote user whose audio was last muted or unmuted. */
    public int getRemoteUid() { return mutedRemoteUid; }
    public void setMutedRemoteUid(int uid) { mutedRemoteUid = uid; }
    public boolean isRemoteAudioMuted() { return remoteAudioMuted; }
    public void setRemoteAudioMuted(boolean muted) { remoteAudioMuted = muted; }
    public boolean isLocalVideoEnabled() { return localVideoEnabled; }
    public void setLocalVideoEnabled(boolean enabled) { localVideoEnabled = enabled; }
    public boolean getMirrorEnabled() { return mirrorEnabled; }
    /**
     * Writes mirrorEnabled, which getMirrorEnabled returns, and leaves localVideoEnabled as it
     * was. The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public void setVideoEnabled(Boolean mirror) { mirrorEnabled = mirror; }
    public boolean isFrontCamera() { return frontCamera; }
    public void setFrontCamera(boolean front) { frontCamera = front; }
    public boolean isSwapped() { return swapped; }
    /**
     * isSwapped and isViewsSwapped read the one flag that setSwapped writes.
     */
    public boolean isViewsSwapped() { return swapped; }
    public void setSwapped(boolean swapped) { this.swapped = swapped; }
    public boolean isSplitScreen() { return splitScreen; }
    public void setSplitScreen(boolean split) { splitScreen = split; }
    public void setResizing(boolean resizing) { this.resizing = resizing; }
    public boolean isPaused() { return paused; }
    /**
     * Stores the Boolean exactly as given, null included.
     */
    public void setScreenMode(Boolean screen) { screenMode = screen; }
    /** The number of remote users the last update reported. */
    public int getUserCount() { return command; }
    public void setCommand(int command) { this.command = command; }
    /**
     * Reads remoteActive, which setting the count behind getUserCount does not change.
     */
    public int getRemoteUserCount() { return remoteActive; }
    public void setRemoteActive(int active) { remoteActive = active; }
    public int getLocalUserCount() { return localUserCount; }
    public int getCallMode() { return callMode; }
    public void setCallMode(int mode) { callMode = mode; }
    /**
     * Returns viewStage, which setViewStage writes.
     */
    public int getCallState() { return viewStage; }
    public void setViewStage(int stage) { viewStage = stage; }
    public int getVideoState() { return videoState; }
    public void setVideoState(int s) { videoState = s; }
    public int getVideoDisplayState() { return videoDisplayState; }
    public void setVideoDisplayState(int s) { videoDisplayState = s; }
    public int getPlayState() { return playMode; }
    public int getPlayerState() { return playMode; }
    public void setPlayMode(int mode) { playMode = mode; }
    public void setLicenceState(int s) { licenceState = s; }
    public void setRelayMode(int mode) { relayMode = mode; }
    public void setLayer(int layer) { this.layer = layer; }
    public int getRenderModeSetting() { return renderModeSetting; }
    public void setRenderModeSetting(int mode) { renderModeSetting = mode; }
    /**
     * Returns videoType; getColumnMode likewise returns videoProfile.
     */
    public int getLayoutType() { return videoType; }
    public void setVideoType(int type) { videoType = type; }
    public int getColumnMode() { return videoProfile; }
    public void setVideoProfile(int profile) { videoProfile = profile; }

    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int w) { videoWidth = w; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int h) { videoHeight = h; }
    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int fps) { frameRate = fps; }
    public int getContainerWidth() { return containerWidth; }
    /**
     * Writes containerWidth, which getContainerWidth returns; the other Primary and Secondary
     * setters map to the container and split fields in the same way.
     */
    public void setPrimaryWidthPx(int px) { containerWidth = px; }
    public int getContainerHeight() { return containerHeight; }
    public void setPrimaryHeightPx(int px) { containerHeight = px; }
    public int getSplitWidth() { return splitWidth; }
    public void setSecondaryWidthPx(int px) { splitWidth = px; }
    public int getSplitHeight() { return splitHeight; }
    public void setSecondaryHeightPx(int px) { splitHeight = px; }
    public int getSplitTop() { return splitTop; }
    /**
     * Writes splitTop, which getSplitTop returns.
     */
    public void setSecondaryMarginPx(int px) { splitTop = px; }
    public void setViewWidth(int w) { viewWidth = w; }
    public void setViewHeight(int h) { viewHeight = h; }
    public int getPreviewWidth() { return previewWidth; }
    public void setPreviewWidth(int w) { previewWidth = w; }
    public int getPreviewHeight() { return previewHeight; }
    public void setPreviewHeight(int h) { previewHeight = h; }
    /** One margin for the small window's top and right edges. */
    public void setMarginPx(int px) { marginTop = px; marginRight = px; }
    /**
     * These return whatever setMarginPx, setMarginTop or setMarginRight wrote last; for example,
     * setMarginPx(16) followed by setMarginTop(8) gives a top margin of 8 and a right margin of
     * 16.
     */
    public int getPreviewTopMargin() { return marginTop; }
    public int getPreviewRightMargin() { return marginRight; }
    public void setMarginLeft(int px) { marginLeft = px; }
    public void setMarginTop(int px) { marginTop = px; }
    public void setMarginRight(int px) { marginRight = px; }
    public void setMarginBottom(int px) { marginBottom = px; }
    public void setPaddingLeft(int px) { paddingLeft = px; }
    public void setPaddingTop(int px) { paddingTop = px; }
    public void setPaddingRight(int px) { paddingRight = px; }
    public void setPaddingBottom(int px) { paddingBottom = px; }
    public void setCornerRadius(int px) { cornerRadius = px; }
    public void setBorderWidth(int px) { borderWidth = px; }
    public int getAvatarWidth() { return avatarWidth; }
    public int getAvatarHeight() { return avatarHeight; }
    public int getAvatarOffset() { return avatarOffset; }
    public float getAvatarTextSize() { return avatarTextSize; }
    public int getRemoteAvatarWidth() { return remoteAvatarWidth; }
    public int getRemoteAvatarHeight() { return remoteAvatarHeight; }
    public int getRemoteAvatarOffset() { return remoteAvatarOffset; }
    public float getRemoteAvatarTextSize() { return remoteAvatarTextSize; }
    public float getLabelTextSize() { return labelTextSize; }

    public String getLocalName() { return localName; }
    public void setLocalName(String name) { localName = name; }
    public String getRemoteName() { return remoteName; }
    public void setRemoteName(String name) { remoteName = name; }
    public String getLocalLabelText() { return localLabelText; }
    public void setLocalLabelText(String text) { localLabelText = text; }
    public String getRemoteLabelText() { return remoteLabelText; }
    public void setRemoteLabelText(String text) { remoteLabelText = text; }
    /**
     * Setting an icon URL neither loads nor clears the matching bitmap.
     */
    public Bitmap getLocalIconBitmap() { return localIconBitmap; }
    public void setLocalIconBitmap(Bitmap b) { localIconBitmap = b; }
    public Bitmap getRemoteIconBitmap() { return remoteIconBitmap; }
    public void setRemoteIconBitmap(Bitmap b) { remoteIconBitmap = b; }
    public String getLocalIconUrl() { return localIconUrl; }
    public void setLocalIconUrl(String url) { localIconUrl = url; }
    public String getRemoteIconUrl() { return remoteIconUrl; }
    public void setRemoteIconUrl(String url) { remoteIconUrl = url; }
}
