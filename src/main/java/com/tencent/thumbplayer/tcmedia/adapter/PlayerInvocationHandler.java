/*
 * Wraps a MediaPlayerAdapter in a dynamic proxy so that each call made through the proxy's
 * interfaces first posts matching events on the PlayerCore event bus. Next, the caller's listener
 * arguments are replaced with the handler's own listener, and only then is the call forwarded to
 * the real player. The inner PlayerListener receives the player's callbacks, posts its own events,
 * and relays each callback to a ListenerDispatcher holding the caller's listeners. Within one call
 * the order is fixed: handleEvent, then forwardToDispatcher, then the reflective call on the
 * player.
 */
package com.tencent.thumbplayer.tcmedia.adapter;

import apkmanager.stringen.v1.H9f741363;

import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners.DrmInfoListener;
import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners.ErrorListener;
import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners.InfoListener;
import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners.SeekCompleteListener;
import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners.StateListener;
import com.tencent.thumbplayer.tcmedia.api.TPCommonEnum;
import com.tencent.thumbplayer.tcmedia.api.TPDrmInfo;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.event.player.BufferEvent;
import com.tencent.thumbplayer.tcmedia.event.player.CompletionEvent;
import com.tencent.thumbplayer.tcmedia.event.player.DrmInfoEvent;
import com.tencent.thumbplayer.tcmedia.event.player.DynamicEvent;
import com.tencent.thumbplayer.tcmedia.event.player.InfoEvent;
import com.tencent.thumbplayer.tcmedia.event.player.LiveEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PauseEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayFlowEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PreparedEvent;
import com.tencent.thumbplayer.tcmedia.event.player.ProgressEvent;
import com.tencent.thumbplayer.tcmedia.event.player.ReleaseEvent;
import com.tencent.thumbplayer.tcmedia.event.player.SpeedChangedEvent;
import com.tencent.thumbplayer.tcmedia.event.player.StartEvent;
import com.tencent.thumbplayer.tcmedia.event.player.StopEvent;
import com.tencent.thumbplayer.tcmedia.event.player.TrackSelectedEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.PlayerCore;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Invocation handler behind the proxy built in getProxy; it holds the real player, the core whose
 * event bus receives every posted event, the dispatcher of client listeners and the single
 * listener handed to the player.
 */
public class PlayerInvocationHandler implements InvocationHandler {
    private static final String TAG = H9f741363._se_v1("").intern();
    private static final String LOG_PREFIX = H9f741363._se_v1("").intern();
    private MediaPlayerAdapter player;
    private PlayerCore playerCore;
    private ListenerDispatcher dispatcher;
    private PlayerListener listener;
    /**
     * Maps a method name to the listener interface used to find the same-named dispatcher method;
     * only calls whose names are keys here have their first argument rerouted.
     */
    private static final Map<String, Class> parameterTypes;
    private static final String METHOD_SUFFIX = H9f741363._se_v1("").intern();
    /**
     * Created lazily by getProxy and cached, so every caller shares one proxy instance.
     */
    private Object proxy;

    static {
        parameterTypes = new HashMap<>();
        parameterTypes.put(H9f741363._se_v1("").intern(), StateListener.class);
        parameterTypes.put(H9f741363._se_v1("").intern(), InfoListener.class);
        parameterTypes.put(H9f741363._se_v1("").intern(), ErrorListener.class);
        parameterTypes.put(H9f741363._se_v1("").intern(), SeekCompleteListener.class);
    }

    /**
     * The DRM listener is set on the player directly here because parameterTypes has no DRM entry,
     * so no proxied call would ever install it.
     */
    public PlayerInvocationHandler(MediaPlayerAdapter player, PlayerCore playerCore) {
        this.dispatcher = new ListenerDispatcher(H9f741363._se_v1("").intern());
        this.listener = new PlayerListener();
        this.player = player;
        this.playerCore = playerCore;
        player.setDrmListener((DrmInfoListener) listener);
    }

    /**
     * Static accessors like this one are how the inner PlayerListener reaches the outer fields.
     */
    public static MediaPlayerAdapter getPlayer(PlayerInvocationHandler playerInvocationHandler) {
        return playerInvocationHandler.player;
    }

    /**
     * Picks a boxed false, 0, 0L or 0.0f by comparing the return type's class name with four
     * names; every other return type, void included, gets null.
     */
    private static Object defaultReturnValue(Method method) {
        String returnType = method.getReturnType().getName();
        if (returnType.equals(H9f741363._se_v1("").intern())) {
            return Boolean.FALSE;
        } else if (returnType.equals(H9f741363._se_v1("").intern())) {
            return Integer.valueOf(0);
        } else if (returnType.equals(H9f741363._se_v1("").intern())) {
            return Long.valueOf(0L);
        } else if (returnType.equals(H9f741363._se_v1("").intern())) {
            return Float.valueOf(0.0f);
        } else {
            return null;
        }
    }

    /**
     * Runs before the real player call, so an event is posted even if that call later fails. Any
     * exception thrown here skips the player call entirely. Matching on hashCode and then equals
     * guards against two names sharing a hash; names with no case post nothing.
     */
    private void handleEvent(Method method, Object[] args) {
        String name = method.getName();
        // Switch on the hash of the method name, then confirm the exact name
        switch (name.hashCode()) {
            case -2055859787:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    handleNoOp(args);
                }
                return;
            case -906224877:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    handleNoOp(args);
                }
                return;
            case 3540994:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    // A stop event is posted first and the play-flow statistics second, so bus
                    // subscribers see them in that order.
                    sendStopEvent(args);
                    sendPlayFlowStatistics(args);
                }
                return;
            case 106440182:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    sendPauseEvent(args);
                }
                return;
            case 108404047:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    sendDynamicStatistics(args);
                }
                return;
            case 109757538:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    sendStartEvent(args);
                }
                return;
            case 205228463:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    sendTrackSelected(args);
                }
                return;
            case 218603354:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    sendSpeedChanged(args);
                }
                return;
            case 1090594823:
                if (name.equals(H9f741363._se_v1("").intern())) {
                    sendReleaseEvent(args);
                }
                return;
            default:
                return;
        }
    }

    private void handleNoOp(Object[] args) {
    }

    public static PlayerCore getPlayerCore(PlayerInvocationHandler playerInvocationHandler) {
        return playerInvocationHandler.playerCore;
    }

    /**
     * Invokes the dispatcher method with the caller's listener, so the dispatcher keeps it, and
     * then puts the handler's listener in args[0]. Because invoke passes this same array on to the
     * player, the player ends up registering PlayerListener. If reflection fails, the assignment
     * is skipped and the player receives the caller's listener unchanged.
     */
    private void forwardToDispatcher(Method method, Object[] args) {
        if (parameterTypes.containsKey(method.getName())) {
            try {
                dispatcher.getClass().getMethod(method.getName(), parameterTypes.get(method.getName())).invoke(dispatcher, args[0]);
                args[0] = listener;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendStartEvent(Object[] args) {
        StartEvent startEvent = new StartEvent();
        playerCore.getEventBus().post(startEvent);
    }

    public static ListenerDispatcher getDispatcher(PlayerInvocationHandler playerInvocationHandler) {
        return playerInvocationHandler.dispatcher;
    }

    private void sendStopEvent(Object[] args) {
        StopEvent stopEvent = new StopEvent();
        playerCore.getEventBus().post(stopEvent);
    }

    /**
     * Params missing from the player are replaced with fresh empty objects, so the posted event
     * never carries null params. sendDynamicStatistics builds its event the same way.
     */
    private void sendPlayFlowStatistics(Object[] args) {
        PlayFlowEvent event = new PlayFlowEvent();
        TPGeneralPlayFlowParams generalPlayFlowParams = player.getPlayFlowParams();
        if (generalPlayFlowParams == null) {
            generalPlayFlowParams = new TPGeneralPlayFlowParams();
        }
        event.setPlayFlowParams(generalPlayFlowParams);
        TPDynamicStatisticParams statisticsParams = player.getStatisticParams(false);
        if (statisticsParams == null) {
            statisticsParams = new TPDynamicStatisticParams();
        }
        event.setDynamicStatisticParams(statisticsParams);
        playerCore.getEventBus().post(event);
    }

    private void sendDynamicStatistics(Object[] args) {
        DynamicEvent event = new DynamicEvent();
        TPGeneralPlayFlowParams generalPlayFlowParams = player.getPlayFlowParams();
        if (generalPlayFlowParams == null) {
            generalPlayFlowParams = new TPGeneralPlayFlowParams();
        }
        event.setPlayFlowParams(generalPlayFlowParams);
        TPDynamicStatisticParams statisticsParams = player.getStatisticParams(false);
        if (statisticsParams == null) {
            statisticsParams = new TPDynamicStatisticParams();
        }
        event.setDynamicStatisticParams(statisticsParams);
        playerCore.getEventBus().post(event);
    }

    private void sendPauseEvent(Object[] args) {
        PauseEvent pauseEvent = new PauseEvent();
        playerCore.getEventBus().post(pauseEvent);
    }

    private void sendReleaseEvent(Object[] args) {
        ReleaseEvent releaseEvent = new ReleaseEvent();
        playerCore.getEventBus().post(releaseEvent);
    }

    private void sendSpeedChanged(Object[] args) {
        SpeedChangedEvent speedEvent = new SpeedChangedEvent();
        // args[0] must be a Float; any other type throws ClassCastException, which invoke catches,
        // so the player call is skipped and the default value is returned.
        speedEvent.setSpeed(((Float) args[0]).floatValue());
        playerCore.getEventBus().post(speedEvent);
    }

    private void sendTrackSelected(Object[] args) {
        TrackSelectedEvent event = new TrackSelectedEvent();
        // args[0] is used both as the track type and as the index into getTracks(). For example,
        // args {2, 1500L} gives type 2, timestamp 1500 and track getTracks()[2]. An index past the
        // array's end throws, and invoke handles that like any other failure.
        event.setTrackType(((Integer) args[0]).intValue());
        event.setTimestamp(((Long) args[1]).longValue());
        event.setTrack(player.getTracks()[((Integer) args[0]).intValue()]);
        playerCore.getEventBus().post(event);
    }

    /**
     * Synchronized so that concurrent first calls create only one proxy. It implements only the
     * interfaces declared directly by the player's class and uses that class's loader.
     */
    public synchronized Object getProxy() {
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(player.getClass().getClassLoader(), player.getClass().getInterfaces(), this);
        }
        return proxy;
    }

    @Override // java.lang.reflect.InvocationHandler
    public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
        try {
            handleEvent(method, args);
            forwardToDispatcher(method, args);
            return method.invoke(player, args);
        } catch (InvocationTargetException e) {
            // The player's own exception is unwrapped and rethrown, so callers see it rather than
            // a reflection wrapper. Only a wrapper with no target falls through to logging.
            if (e.getTargetException() != null) {
                throw e.getTargetException();
            }
            TPLogUtil.e(TAG, LOG_PREFIX + method.getName() + METHOD_SUFFIX + e.toString());
            return defaultReturnValue(method);
        } catch (Throwable th) {
            TPLogUtil.e(TAG, LOG_PREFIX + method.getName() + METHOD_SUFFIX + th.toString());
            return defaultReturnValue(method);
        }
    }

    /**
     * The single listener the player sees in place of client listeners. Each callback posts its
     * event on the bus before relaying to the dispatcher, so bus subscribers run first.
     */
    public class PlayerListener implements ErrorListener, DrmInfoListener, InfoListener, StateListener, SeekCompleteListener {
        private PlayerListener() {
        }

        @Override
        public void onPrepared() {
            PreparedEvent preparedEvent = new PreparedEvent();
            // Duration and player type are read from the player when the callback fires, not
            // cached earlier.
            preparedEvent.setDuration(getPlayer(PlayerInvocationHandler.this).getDuration());
            preparedEvent.setPlayerType(getPlayer(PlayerInvocationHandler.this).getPlayerType());
            playerCore.getEventBus().post(preparedEvent);
            getDispatcher(PlayerInvocationHandler.this).onPrepared();

        }

        @Override
        public void onError(@TPCommonEnum.TPErrorType int errorType, int errorCode, long arg1, long arg2) {
            // Errors are posted as a LiveEvent carrying type, code and the same null-defaulted
            // params; arg1 and arg2 reach only the dispatcher.
            LiveEvent event = new LiveEvent();
            event.setErrorCode(errorCode);
            event.setErrorType(errorType);
            TPGeneralPlayFlowParams generalPlayFlowParams = getPlayer(PlayerInvocationHandler.this).getPlayFlowParams();
            if (generalPlayFlowParams == null) {
                generalPlayFlowParams = new TPGeneralPlayFlowParams();
            }
            event.setPlayFlowParams(generalPlayFlowParams);
            TPDynamicStatisticParams statisticsParams = getPlayer(PlayerInvocationHandler.this).getStatisticParams(false);
            if (statisticsParams == null) {
                statisticsParams = new TPDynamicStatisticParams();
            }
            event.setDynamicStatisticParams(statisticsParams);
            playerCore.getEventBus().post(event);
            getDispatcher(PlayerInvocationHandler.this).onError(errorType, errorCode, arg1, arg2);

        }

        private void sendInfoEvent(long arg1, long arg2, Object extra) {
            InfoEvent event = new InfoEvent();
            getPlayerCore(PlayerInvocationHandler.this).getEventBus().post(event);

        }

        private void sendBufferEvent(long arg1, long arg2, Object extra) {
            BufferEvent event = new BufferEvent();
            getPlayerCore(PlayerInvocationHandler.this).getEventBus().post(event);

        }

        @Override
        public void onInfo(int what, long arg1, long arg2, Object extra) {
            // A what of 4 posts a progress event, 200 an info event and 201 a buffer event. Any
            // other value posts nothing, yet every value is still relayed to the dispatcher after
            // the switch.
            switch (what) {
                case 4:
                    sendProgressEvent(arg1, arg2, extra);
                    break;
                case 200:
                    sendInfoEvent(arg1, arg2, extra);
                    break;
                case 201:
                    sendBufferEvent(arg1, arg2, extra);
                    break;
            }
            getDispatcher(PlayerInvocationHandler.this).onInfo(what, arg1, arg2, extra);

        }

        @Override
        public void onDrmInfo(TPDrmInfo drmInfo) {
            // The DRM info object is placed in the event and also passed to the dispatcher.
            DrmInfoEvent event = new DrmInfoEvent();
            event.setDrmInfo(drmInfo);
            getPlayerCore(PlayerInvocationHandler.this).getEventBus().post(event);
            getDispatcher(PlayerInvocationHandler.this).onDrmInfo(drmInfo);
        }

        private void sendProgressEvent(long arg1, long arg2, Object extra) {
            ProgressEvent progressEvent = new ProgressEvent();
            // For this path extra must be a Long. arg2 is narrowed to int, keeping its low 32
            // bits: 4294967297L becomes 1.
            progressEvent.setPosition(((Long) extra).longValue());
            progressEvent.setIndex((int) arg2);
            getPlayerCore(PlayerInvocationHandler.this).getEventBus().post(progressEvent);

        }

        @Override
        public void onSeekComplete() {
            // A seek completion is posted as a CompletionEvent before the dispatcher is told.
            CompletionEvent completionEvent = new CompletionEvent();
            getPlayerCore(PlayerInvocationHandler.this).getEventBus().post(completionEvent);
            getDispatcher(PlayerInvocationHandler.this).onSeekComplete();
        }
    }
}
