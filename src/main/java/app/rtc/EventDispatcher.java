package app.rtc;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.H9f741363;

import app.log.LogFacade;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件分发器（单例）<br>
 * 负责将事件分发给本地监听者及 Flutter 层。
 */
public class EventDispatcher extends ClassSingletonRegistry {

    /**
     * Marked volatile because dispose and attachChannel may write it on one thread while
     * invokeChannel reads it on the main thread. Both postToChannel and invokeChannel check it, so
     * calls already queued when dispose runs still exit without touching the channel.
     */
    public volatile boolean disposed = false;
    /**
     * Each event name maps to a CopyOnWriteArrayList, so dispatchEvent can iterate a snapshot
     * while other threads add or remove listeners. Adding the same listener twice stores it twice,
     * and it is then notified twice per event.
     */
    public final Map<String, java.util.List<EventListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Set by attachChannel and cleared by dispose. postToChannel reads it into a local variable
     * before posting work to the main thread.
     */
    public MethodChannel channel;
    /**
     * Bound to the main looper, so every channel invocation runs on the main thread whatever
     * thread dispatched the event.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Obtained and started in attachChannel, then stopped and nulled in dispose. While it is
     * non-null, trackAction hands its data to the session instead of dispatching an event.
     */
    public PlayerEventTracker session;

    public EventDispatcher() {
        LogFacade.debug(H9f741363._se_v1("").intern());
    }

    /**
     * Asks ClassSingletonRegistry for the instance keyed by this class, passing the constructor as
     * the factory, and casts the result.
     */
    public static EventDispatcher getInstance() {
        return (EventDispatcher) ClassSingletonRegistry.getOrCreate(EventDispatcher.class, EventDispatcher::new);
    }

    public void updateSessionState(int s) {
        // Does nothing when no session is attached, for example before attachChannel or after
        // dispose.
        if (session != null) session.setState(s);
    }

    /**
     * 注册事件监听器
     */
    public void addListener(String eventName, EventListener listener) {
        // A null listener is rejected with a warning and nothing is registered.
        if (listener == null) {
            LogFacade.warn(H9f741363._se_v1("").intern() + eventName);
            return;
        }
        // computeIfAbsent on the ConcurrentHashMap creates each event's list atomically, so
        // concurrent first registrations for one name share a single list.
        listeners.computeIfAbsent(eventName, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(listener);
        LogFacade.debug(H9f741363._se_v1("").intern() + eventName);
    }

    /**
     * 移除监听器
     */
    public void removeListener(String eventName, EventListener listener) {
        // List.remove drops only the first matching entry. When the list becomes empty the key is
        // removed, so later dispatches skip the local loop.
        java.util.List<EventListener> listenerList = listeners.get(eventName);
        if (listenerList != null) {
            listenerList.remove(listener);
            if (listenerList.isEmpty()) {
                listeners.remove(eventName);
            }
            LogFacade.debug(H9f741363._se_v1("").intern() + eventName);
        }
    }

    /**
     * 触发事件
     */
    public void dispatchEvent(String eventName, Object data) {
        LogFacade.debug(H9f741363._se_v1("").intern() + eventName);

        // 1. 通知本地监听器
        java.util.List<EventListener> eventListeners = listeners.get(eventName);
        if (eventListeners != null) {
            // Listeners run synchronously on the caller's thread, in registration order, before
            // anything is posted to Flutter.
            for (EventListener listener : eventListeners) {
                try {
                    listener.onEvent(eventName, data);
                } catch (Exception e) {
                    // A failing listener is logged and skipped, so the remaining listeners and the
                    // Flutter post still happen.
                    LogFacade.error(H9f741363._se_v1("").intern(), e);
                }
            }
        }

        // 2. Flutter 层通知
        postToChannel(eventName, data);
    }

    /**
     * 发送到 Flutter Channel（Handler.post 主线程投递）
     */
    private void postToChannel(String eventName, Object data) {
        // After dispose, events still reach any listeners registered later, but nothing goes to
        // Flutter.
        if (disposed) {
            LogFacade.warn(H9f741363._se_v1("").intern() + eventName);
            return;
        }

        // The local copy makes the posted lambda keep the channel reference from post time.
        // invokeChannel also rechecks the field in case dispose cleared it in the meantime.
        MethodChannel currentChannel = channel;
        // Events are dropped, not queued, until isEntered() is true and a channel is set, so
        // events dispatched before attachChannel never reach Flutter.
        if (!isEntered() || currentChannel == null) {
            LogFacade.warn(H9f741363._se_v1("").intern());
            return;
        }

        mainHandler.post(() -> invokeChannel(eventName, currentChannel, data));
    }

    /**
     * 释放资源
     */
    public void dispose() {
        LogFacade.info(H9f741363._se_v1("").intern());
        // The flag is set before queued messages are removed, so a task already running on the
        // main thread still sees it and returns early.
        disposed = true;

        // 清除 Handler 消息
        mainHandler.removeCallbacksAndMessages(null);
        LogFacade.info(H9f741363._se_v1("").intern());

        listeners.clear();
        LogFacade.info(H9f741363._se_v1("").intern());

        channel = null;
        LogFacade.info(H9f741363._se_v1("").intern());

        if (session != null) {
            session.stop();
            session = null;
            LogFacade.info(H9f741363._se_v1("").intern());
        }

        // 允许重新绑定
        claimed.set(false);
        LogFacade.info(H9f741363._se_v1("").intern());
    }

    /* ==========  以下为业务便捷方法 ========== */

    public PlayerEventTracker getSession() {
        return session;
    }

    /**
     * The whole build-and-dispatch step is wrapped in try/catch, so any exception from logging or
     * dispatch is logged instead of reaching the caller.
     */
    public void trackUserEvent(String eventType, int uid) {
        try {
            Map<String, Object> event = new HashMap<>();
            event.put(H9f741363._se_v1("").intern(), eventType);
            event.put("uid", uid);
            event.put("", System.currentTimeMillis());
            LogFacade.info("");
            LogFacade.info("", event);
            dispatchEvent("", event);
        } catch (Exception e) {
            LogFacade.error("", e);
        }
    }

    public void sendStringPair(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(H9f741363._se_v1("").intern(), key);
        map.put(H9f741363._se_v1("").intern(), value);
        dispatchEvent(H9f741363._se_v1("").intern(), map);
    }

    public void sendStringTriple(String a, String b, String c) {
        Map<String, Object> map = new HashMap<>();
        map.put(H9f741363._se_v1("").intern(), a);
        map.put(H9f741363._se_v1("").intern(), b);
        map.put(H9f741363._se_v1("").intern(), c);
        dispatchEvent(H9f741363._se_v1("").intern(), map);
    }

    public void trackAction(String actionName, int value, String extra) {
        // level keeps its first value only when actionName contains one of two markers, otherwise
        // it is replaced. A null actionName throws NullPointerException here.
        String level = H9f741363._se_v1("").intern();
        if (!actionName.contains(level) && !actionName.contains(H9f741363._se_v1("").intern())) {
            level = H9f741363._se_v1("").intern();
        }

        // With a session the action goes only to session.track and extra is not used. Without one,
        // a map with value, name, extra and a timestamp is dispatched.
        if (session != null) {
            session.track(actionName, value, level);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put(H9f741363._se_v1("").intern(), value);
            map.put(H9f741363._se_v1("").intern(), actionName);
            map.put(H9f741363._se_v1("").intern(), extra);
            map.put(H9f741363._se_v1("").intern(), System.currentTimeMillis());
            dispatchEvent(H9f741363._se_v1("").intern(), map);
        }
    }

    /**
     * The map is dispatched under eventName, then trackUserEvent dispatches a second event that
     * receives duration as its int argument.
     */
    public void trackSessionEvent(String playCid, String eventType, int duration) {
        Map<String, Object> event = new HashMap<>();
        event.put(H9f741363._se_v1("").intern(), playCid);
        event.put(H9f741363._se_v1("").intern(), eventType);
        event.put(H9f741363._se_v1("").intern(), duration);
        event.put(H9f741363._se_v1("").intern(), System.currentTimeMillis());

        String eventName = H9f741363._se_v1("").intern().equals(playCid)
                ? "" : "";
        LogFacade.info(H9f741363._se_v1("").intern(), event);
        dispatchEvent(eventName, event);

        trackUserEvent(eventType, duration);
    }

    public void trackFlaggedEvent(String playCid, String eid, int consume) {
        LogFacade.info(H9f741363._se_v1("").intern() + playCid + H9f741363._se_v1("").intern() + eid + H9f741363._se_v1("").intern() + consume);
        Map<String, Object> event = new HashMap<>();
        event.put(H9f741363._se_v1("").intern(), playCid);
        event.put(H9f741363._se_v1("").intern(), eid);
        event.put(H9f741363._se_v1("").intern(), consume);
        // The flag entry is always true, so receivers can tell these events from the session
        // events above.
        event.put(H9f741363._se_v1("").intern(), true);
        event.put(H9f741363._se_v1("").intern(), System.currentTimeMillis());

        LogFacade.info(H9f741363._se_v1("").intern(), event);
        dispatchEvent(H9f741363._se_v1("").intern(), event);
    }

    public void sendPayload(String key, String json) {
        Map<String, Object> params = new HashMap<>();
        params.put(H9f741363._se_v1("").intern(), key);
        params.put(H9f741363._se_v1("").intern(), json);
        dispatchEvent(H9f741363._se_v1("").intern(), params);
    }

    public void sendIntString(int code, String json) {
        Map<String, Object> data = new HashMap<>();
        data.put(H9f741363._se_v1("").intern(), code);
        data.put(H9f741363._se_v1("").intern(), json);
        dispatchEvent(H9f741363._se_v1("").intern(), data);
    }

    public void sendIntStringInt(int playId, String info, int errorCode) {
        Map<String, Object> params = new HashMap<>();
        params.put(H9f741363._se_v1("").intern(), playId);
        params.put(H9f741363._se_v1("").intern(), info);
        params.put(H9f741363._se_v1("").intern(), errorCode);
        dispatchEvent(H9f741363._se_v1("").intern(), params);
    }

    /**
     * A null extras is replaced with an empty HashMap, so the payload always contains a map under
     * that key.
     */
    public void sendWithExtras(int gamePlayId, String json, Map<?, ?> extras) {
        LogFacade.info(H9f741363._se_v1("").intern() + gamePlayId + H9f741363._se_v1("").intern() + json);
        Map<String, Object> params = new HashMap<>();
        params.put(H9f741363._se_v1("").intern(), gamePlayId);
        params.put(H9f741363._se_v1("").intern(), json);
        params.put(H9f741363._se_v1("").intern(), extras != null ? extras : new HashMap<>());
        params.put(H9f741363._se_v1("").intern(), System.currentTimeMillis());

        LogFacade.info(H9f741363._se_v1("").intern() + params);
        dispatchEvent(H9f741363._se_v1("").intern(), params);
    }

    /**
     * 依赖注入 Flutter Channel
     */
    public void attachChannel(MethodChannel channel) {
        // If tryEnter() fails the call returns silently, so a repeated attach without dispose
        // keeps the existing channel and session.
        if (!tryEnter()) return;
        // Clearing the flag re-enables postToChannel after an earlier dispose.
        this.disposed = false;
        this.channel = channel;

        session = PlayerEventTracker.getInstance();
        // The session starts only after the channel is stored.
        session.start();

        LogFacade.info(H9f741363._se_v1("").intern());
    }

    /**
     * 实际调用 Flutter 方法（带异常安全处理）
     */
    private void invokeChannel(String event, MethodChannel channel, Object data) {
        // Runs on the main thread some time after posting, so the dispose state and the channel
        // field are checked again here.
        try {
            // 1. 检查状态
            if (disposed) {
                LogFacade.warn("" + event);
                return;
            }

            // 2. 检查 Channel 可用性
            if (channel == null || this.channel == null) {
                LogFacade.warn("" + event);
                return;
            }
            // Flutter receives the event name both as the method name and inside the map, together
            // with the original data and a timestamp.
            java.util.Map<String, Object> wrappedData = new java.util.HashMap<>();
            wrappedData.put(H9f741363._se_v1("").intern(), event);
            wrappedData.put(H9f741363._se_v1("").intern(), data);
            wrappedData.put("", System.currentTimeMillis());
            // 3. 调用 Flutter 方法
            channel.invokeMethod(event, wrappedData);
            LogFacade.debug("" + event);

        } catch (IllegalStateException e) {
            LogFacade.warn(H9f741363._se_v1("").intern() + event + "" + e.getMessage());
        } catch (Exception e) {
            LogFacade.error("", e);
        }
    }

    /**
     * 事件监听接口
     */
    public interface EventListener {
        /**
         * Called synchronously on whichever thread called dispatchEvent. Exceptions are caught and
         * logged by the dispatcher.
         */
        void onEvent(String eventName, Object data);
    }

}
