/*
 * Hosts a video view inside a Flutter widget tree and routes method-channel calls from Dart to a
 * shared CallContext and its modules. The constructor builds the CallContext and points each
 * module back at it. It then wraps an inflated layout in a full-size FrameLayout, which getView
 * hands to Flutter, and registers this object as handler on a MethodChannel named from the host's
 * channel suffix. onMethodCall turns the method name into an index with a hash switch, then a
 * second switch either forwards the call to a module or drives the engine directly through
 * session. dispose leaves the channel only while the session state is above zero.
 */
package app.media;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import apkmanager.stringen.v1.StringDecoder;

import com.example.flutter_plugin_player.R;

import app.loader.LibraryLoader;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the PlatformView Flutter embeds and as the handler for its own MethodChannel, so
 * view setup and call dispatch share one session.
 */
public class VideoPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    public static final String logTag = "";


    /**
     * Visibility of the remote view, captured by the local-video off and on handlers and written
     * back by the on handler after the engine call.
     */
    public int remoteViewVisibility;

    /**
     * Visibility of the local view, captured and restored the same way as remoteViewVisibility.
     */
    public int localViewVisibility;

    /**
     * Shared call state that every handler reads and mutates: the engine, local and remote views
     * with their containers, uids, state and the modules. It is created once in the constructor
     * and never replaced.
     */
    public CallContext session;

    public VideoPlatformView(Context context, BinaryMessenger messenger, int id, Map params) {
        // setUp runs before any module accessor is used. The lines after it give the controller
        // and the stream, view, device and system modules a reference back to this same session,
        // so they all act on one shared state.
        this.session = new CallContext();
        session.setUp();
        session.controller().setState(session);
        session.controller().startSdkSequence();
        session.streamModule().setEngine(session);
        session.viewModule().setEngine(session);
        session.deviceModule().setBinding(session);
        session.systemModule().setHost(session);
        // The passed-in context is used only to inflate the layout. The container below is built
        // from the host's context instead.
        LayoutInflater inflater = LayoutInflater.from(context);
        this.session.setRootView(inflater.inflate(R.layout.activity_base, null));
        this.session.setContainer(new FrameLayout(FlutterPluginHost.getInstance().getContext()));
        // -1 is MATCH_PARENT for both width and height, so the container fills whatever size
        // Flutter gives the platform view.
        this.session.getContainer().setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.session.getContainer().addView(this.session.getRootView());
        // 创建渠道
        this.session.setChannel(new MethodChannel(FlutterPluginHost.getInstance().getMessenger(), StringDecoder._se_v1("").intern() + FlutterPluginHost.getInstance().getChannelSuffix()));
        // From here on, every Dart call on this channel arrives in onMethodCall below. The channel
        // must exist before placeholders are shown and the library is loaded.
        this.session.getChannel().setMethodCallHandler(this);
        // 初始化
        this.session.controller().showPlaceholders();
        // Loads through LibraryLoader only when it reports not yet loaded, so a second view
        // created later skips the load and just logs.
        if (!LibraryLoader.isLoaded()) {
            LibraryLoader.load(FlutterPluginHost.getInstance().getContext());
            Log.i(logTag, "");
        } else {
            Log.d(logTag, "");
        }
    }

    // 销毁
    @Override
    public void dispose() {
        Log.i(logTag, StringDecoder._se_v1("").intern());
        // A state of zero or below means no SDK sequence is running, so stopping it and leaving
        // the channel are skipped. Only the play-state reset below runs in that case.
        if (session.getState() > 0) {
            session.controller().stopSdkSequence();
            session.streamModule().exitChannel();
        }
        // Runs whatever the state. It makes the same call that the play-state handler makes when
        // Dart sends the value 1.
        session.controller().onPlayStateChanged(1);
    }

    // 返回要封装的视图
    @Override
    public View getView() {
        // Returns the FrameLayout built in the constructor, not the inflated root view it
        // contains.
        return this.session.getContainer();
    }


    /**
     * Dispatch works in two steps. The first switch maps the method name to an index, and the
     * second runs that index's handler. Handlers that are given result leave replying to the
     * module they call. The inline handlers reply themselves, or not at all.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.i(logTag, StringDecoder._se_v1("").intern() + call.method);
        String method = call.method;
        // Boxed 0, sent as the reply in every fallback path of the token, preview and leave
        // handlers. It is the only reply the token handler ever sends.
        Integer zero = 0;
        // 按方法名的哈希值查找分支
        int index = -1;
        // Each case is selected by String.hashCode and then confirmed with equals, because two
        // different names can share a hash. For example, a name whose hash is 367079 but whose
        // text differs fails equals, and index stays -1.
        switch (method.hashCode()) {
            case -2129412751:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -2129405514:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -2122780903:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -2054762785:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case -2007131148:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case -1884344381:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case -1865662874:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case -1854365324:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case -1831881253:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case -1801390983:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case -1660308596:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case -1603651497:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case -1423190602:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case -1274537842:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case -1109568522:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            case -1048992278:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 15;
                }
                break;
            case -1012956543:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 16;
                }
                break;
            case -990593797:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 17;
                }
                break;
            case -955435242:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 18;
                }
                break;
            case -934426579:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 19;
                }
                break;
            case -493582511:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 20;
                }
                break;
            case -478667122:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 21;
                }
                break;
            case -391232276:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 22;
                }
                break;
            case -322386797:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 23;
                }
                break;
            case -109336509:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 24;
                }
                break;
            case 367079:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 25;
                }
                break;
            case 3443508:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 26;
                }
                break;
            case 106440182:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 27;
                }
                break;
            case 163941488:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 28;
                }
                break;
            case 175313043:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 29;
                }
                break;
            case 407487169:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 30;
                }
                break;
            case 888641243:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 31;
                }
                break;
            case 1090594823:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 32;
                }
                break;
            case 1387879572:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 33;
                }
                break;
            case 1406915897:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 34;
                }
                break;
            case 1422316786:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 35;
                }
                break;
            case 1463983852:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 36;
                }
                break;
            case 1714697814:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 37;
                }
                break;
            case 1714703702:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 38;
                }
                break;
            case 1714707004:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 39;
                }
                break;
            case 1714796959:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 40;
                }
                break;
            case 1714899646:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 41;
                }
                break;
            case 1873156684:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 42;
                }
                break;
            case 1878741969:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 43;
                }
                break;
            case 1878844656:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 44;
                }
                break;
            case 1948313510:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 45;
                }
                break;
            case 1984790939:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 46;
                }
                break;
            case 1984933880:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    index = 47;
                }
                break;
            // An unknown hash leaves index at -1 as well.
            default:
                break;
        }
        // Indices 0 to 47 each have a case here. Most cases forward the MethodCall to the
        // controller or a module, and a few work on the engine and views in place.
        switch (index) {
            case 0: {
                this.session.streamModule().setInEarMonitor(call);
                break;
            }
            case 1: {
                this.session.controller().enableLocalAudio2(call);
                break;
            }
            case 2: {
                // With no engine this handler does nothing. When the state is 1, the remote
                // streams keep their mute setting and only the preview stops.
                if (this.session.getEngine() != null) {
                    if (this.session.getState() != 1) {
                        this.session.getEngine().muteAllRemoteVideoStreams(true);
                        this.session.getEngine().muteAllRemoteAudioStreams(true);
                    }
                    this.session.getEngine().stopPreview();
                }
                break;
            }
            case 3: {
                // The reset and view rebuild run only for a positive local uid. The handler at
                // index 13 does the same rebuild only for a uid of 0, so a negative uid triggers
                // neither.
                if (this.session.getLocalUid() > 0) {
                    if (this.session.controller() != null) {
                        // Pending callbacks are cleared before the controller state is reset, and
                        // both come before the views are torn down.
                        this.session.controller().clearPendingCallbacks();
                    }
                    if (this.session.controller() != null) {
                        this.session.controller().resetState();
                    }
                    // 移除并重建本地视图
                    if (this.session.getLocalView() != null) {
                        // The old TextureView is detached from its container and replaced by a
                        // fresh one, built on the host context, that is not yet attached.
                        // setupLocalVideo(null) then unbinds the engine from any local canvas.
                        this.session.getLocalContainer().removeView(this.session.getLocalView());
                        this.session.setLocalView(null);
                        this.session.setLocalView(new TextureView(FlutterPluginHost.getInstance().getContext()));
                        if (this.session.getEngine() != null) {
                            this.session.getEngine().setupLocalVideo(null);
                        }
                    }
                    // 移除并重建远端视图
                    if (this.session.getRemoteView() != null) {
                        // Rebuilds the remote view the same way, removing it from the remote
                        // container and unbinding it with setupRemoteVideo(null).
                        this.session.getRemoteContainer().removeView(this.session.getRemoteView());
                        this.session.setRemoteView(null);
                        this.session.setRemoteView(new TextureView(FlutterPluginHost.getInstance().getContext()));
                        if (this.session.getEngine() != null) {
                            this.session.getEngine().setupRemoteVideo(null);
                        }
                    }
                }
                break;
            }
            case 4: {
                this.session.controller().setSpeakerphone(call);
                break;
            }
            case 5: {
                this.session.deviceModule().stopVideo(call);
                break;
            }
            case 6: {
                // result is passed on here, so the stream module owns the reply for this call.
                this.session.streamModule().applyConfig(call, result);
                break;
            }
            case 7: {
                // This handler takes no action and does not call result.
                break;
            }
            case 8: {
                this.session.controller().startPreview2(call);
                break;
            }
            case 9: {
                this.session.controller().joinChannel(call, result);
                break;
            }
            case 10: {
                try {
                    // Expects the arguments to be a HashMap. Any other type throws
                    // ClassCastException, which the catch below turns into a reply of 0. A missing
                    // key yields a null token that is still passed to renewToken.
                    String token = (String) ((HashMap) call.arguments).get(StringDecoder._se_v1("").intern());
                    if (this.session.getEngine() != null) {
                        this.session.getEngine().renewToken(token);
                        // The return value of renewToken is not forwarded. Dart receives 0 on
                        // success, on a missing engine and on an error alike.
                        result.success(zero);
                    } else {
                        Log.w(logTag, StringDecoder._se_v1("").intern());
                        result.success(zero);
                    }
                } catch (Exception e) {
                    Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage(), e);
                    result.success(zero);
                }
                break;
            }
            case 11: {
                this.session.controller().muteLocalAudio(call);
                break;
            }
            case 12: {
                this.session.viewModule().startCall(call);
                break;
            }
            case 13: {
                // Same view teardown as the index 3 handler, but without the controller reset and
                // only when no local uid is set.
                if (this.session.getLocalUid() == 0) {
                    if (this.session.getLocalView() != null) {
                        this.session.getLocalContainer().removeView(this.session.getLocalView());
                        this.session.setLocalView(null);
                        this.session.setLocalView(new TextureView(FlutterPluginHost.getInstance().getContext()));
                        if (this.session.getEngine() != null) {
                            this.session.getEngine().setupLocalVideo(null);
                        }
                    }
                    if (this.session.getRemoteView() != null) {
                        this.session.getRemoteContainer().removeView(this.session.getRemoteView());
                        this.session.setRemoteView(null);
                        this.session.setRemoteView(new TextureView(FlutterPluginHost.getInstance().getContext()));
                        if (this.session.getEngine() != null) {
                            this.session.getEngine().setupRemoteVideo(null);
                        }
                    }
                }
                break;
            }
            case 14: {
                this.session.viewModule().updateInfo(call);
                break;
            }
            case 15: {
                this.session.streamModule().logStartCall(call);
                break;
            }
            case 16: {
                // The flag is stored in session first, and the engine then reads it back, so the
                // session and the engine agree on the local video state.
                this.session.setLocalVideoEnabled(false);
                if (this.session.getEngine() != null) {
                    this.session.getEngine().enableLocalVideo(this.session.isLocalVideoEnabled());
                }
                // Captures both visibilities after local video is disabled but does not apply
                // them. The enable handler at index 36 overwrites these fields before using them.
                if (this.session.getRemoteView() != null) {
                    this.remoteViewVisibility = this.session.getRemoteView().getVisibility();
                }
                if (this.session.getLocalView() != null) {
                    this.localViewVisibility = this.session.getLocalView().getVisibility();
                }
                break;
            }
            case 17: {
                this.session.controller().scheduleCleanup();
                break;
            }
            case 18: {
                this.session.streamModule().logStopCall(call);
                break;
            }
            case 19: {
                // Unmutes every remote stream before enabling video. The preview restarts only
                // when the state is above zero.
                if (this.session.getEngine() != null) {
                    this.session.getEngine().muteAllRemoteVideoStreams(false);
                    this.session.getEngine().muteAllRemoteAudioStreams(false);
                    if (this.session.getState() > 0) {
                        this.session.getEngine().startPreview();
                    }
                    this.session.getEngine().enableVideo();
                    if (this.session.getVideoListener() != null) {
                        this.session.getVideoListener().onVideoEnabled();
                    }
                    // The blanket unmute above would drop a per-user mute. With both uids set, the
                    // remote user's saved audio mute is applied again, so a muted remote stays
                    // muted.
                    if (this.session.getLocalUid() != 0 && this.session.getRemoteUid() != 0) {
                        this.session.getEngine().muteRemoteAudioStream(this.session.getRemoteUid(), this.session.isRemoteAudioMuted());
                    }
                }
                break;
            }
            case 20: {
                this.session.deviceModule().playVideo(call, result);
                break;
            }
            case 21: {
                this.session.streamModule().stopRelayWithResult(result);
                break;
            }
            case 22: {
                // Arguments must be a Boolean. The screen mode is stored before cleanup is
                // scheduled, so the cleanup sees the new mode.
                Boolean isScreen = (Boolean) call.arguments;
                this.session.setScreenMode(isScreen);
                this.session.controller().scheduleCleanup();
                break;
            }
            case 23: {
                this.session.controller().muteRemoteAudio(call);
                break;
            }
            case 24: {
                // This forwards to the controller's own handler. It is separate from the index 16
                // and 36 handlers, which set the session flag here directly.
                this.session.controller().setLocalVideoEnabled(call);
                break;
            }
            case 25: {
                this.session.controller().resetRemoteLayoutMode();
                break;
            }
            case 26: {
                this.session.systemModule().onPlayCall(call);
                break;
            }
            case 27: {
                // Mirror of the index 19 handler: mute all remote streams, stop the preview,
                // disable video, then notify the listener. Nothing happens when there is no
                // engine.
                if (this.session.getEngine() != null) {
                    this.session.getEngine().muteAllRemoteVideoStreams(true);
                    this.session.getEngine().muteAllRemoteAudioStreams(true);
                    this.session.getEngine().stopPreview();
                    this.session.getEngine().disableVideo();
                    if (this.session.getVideoListener() != null) {
                        this.session.getVideoListener().onVideoDisabled();
                    }
                }
                break;
            }
            case 28: {
                this.session.controller().setClientRole2(call);
                break;
            }
            case 29: {
                this.session.streamModule().setVideoEnabled(call);
                break;
            }
            case 30: {
                this.session.streamModule().setDimensions(call);
                break;
            }
            case 31: {
                try {
                    // Replies with the engine's own return code from startPreview. Dart receives 0
                    // when the engine is missing or the call throws.
                    if (this.session.getEngine() != null) {
                        // 开始预览
                        result.success(this.session.getEngine().startPreview());
                    } else {
                        Log.w(logTag, StringDecoder._se_v1("").intern());
                        result.success(zero);
                    }
                } catch (Exception e) {
                    Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage(), e);
                    result.success(zero);
                }
                break;
            }
            case 32: {
                // Unboxes the argument to int. Null arguments throw NullPointerException, and a
                // non-Integer throws ClassCastException. No try block here catches either.
                int state = (Integer) call.arguments;
                this.session.controller().onPlayStateChanged(state);
                break;
            }
            case 33: {
                this.session.controller().resetLocalView(call);
                break;
            }
            case 34: {
                this.session.controller().setupLocalVideoLayer(call);
                break;
            }
            case 35: {
                try {
                    // Same shape as the start-preview handler: the engine's return code from
                    // stopPreview, or 0 on a missing engine or an exception.
                    if (this.session.getEngine() != null) {
                        // 停止预览
                        result.success(this.session.getEngine().stopPreview());
                    } else {
                        Log.w(logTag, StringDecoder._se_v1("").intern());
                        result.success(zero);
                    }
                } catch (Exception e) {
                    Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage(), e);
                    result.success(zero);
                }
                break;
            }
            case 36: {
                // Reads both visibilities before enabling local video and writes them back
                // afterwards. Whatever enableLocalVideo changes on the views is undone. For
                // example, a remote view that was GONE (8) is set back to 8.
                if (this.session.getRemoteView() != null) {
                    this.remoteViewVisibility = this.session.getRemoteView().getVisibility();
                }
                if (this.session.getLocalView() != null) {
                    this.localViewVisibility = this.session.getLocalView().getVisibility();
                }
                // Same order as the disable handler: the session flag is set first, then the
                // engine is told.
                this.session.setLocalVideoEnabled(true);
                if (this.session.getEngine() != null) {
                    this.session.getEngine().enableLocalVideo(this.session.isLocalVideoEnabled());
                }
                if (this.session.getRemoteView() != null) {
                    this.session.getRemoteView().setVisibility(remoteViewVisibility);
                }
                if (this.session.getLocalView() != null) {
                    this.session.getLocalView().setVisibility(localViewVisibility);
                }
                break;
            }
            case 37: {
                this.session.systemModule().onStopRequested();
                break;
            }
            case 38: {
                this.session.controller().updateConfig(call);
                break;
            }
            case 39: {
                this.session.streamModule().exitChannel();
                break;
            }
            case 40: {
                this.session.deviceModule().stopAnimView(call);
                break;
            }
            case 41: {
                this.session.deviceModule().stopImage(call);
                break;
            }
            case 42: {
                try {
                    if (this.session != null && this.session.getEngine() != null) {
                        // The engine's leaveChannel return code goes straight back to Dart and is
                        // also logged.
                        int leaveResult = this.session.getEngine().leaveChannel();
                        Log.i(logTag, StringDecoder._se_v1("").intern() + leaveResult);
                        result.success(leaveResult);
                    } else {
                        String prefix = StringDecoder._se_v1("").intern();
                        String nonNullText = StringDecoder._se_v1("").intern();
                        String nullText = StringDecoder._se_v1("").intern();
                        // The warning text reports separately whether session is null and whether
                        // its engine is null. The engine check is only made when session is
                        // non-null, which avoids a NullPointerException.
                        String details = prefix + (session == null ? nullText : nonNullText) + StringDecoder._se_v1("").intern() + (session != null && session.getEngine() == null ? nullText : nonNullText);
                        Log.w(logTag, StringDecoder._se_v1("").intern() + details);
                        result.success(zero);
                    }
                } catch (Exception e) {
                    Log.e(logTag, StringDecoder._se_v1("").intern() + e.getMessage(), e);
                    result.success(zero);
                }
                break;
            }
            case 43: {
                this.session.deviceModule().playAnimView(call, result);
                break;
            }
            case 44: {
                this.session.deviceModule().playImage(call, result);
                break;
            }
            case 45: {
                this.session.controller().startPlayer(call, result);
                break;
            }
            case 46: {
                this.session.controller().setVideoEncoderConfig(call);
                break;
            }
            case 47: {
                this.session.controller().updateRemoteState(call);
                break;
            }
            // Reached when index is still -1, so Dart gets notImplemented for any name not matched
            // above.
            default:
                result.notImplemented();
                break;
        }
    }
}
