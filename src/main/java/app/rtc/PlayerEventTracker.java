/*
 * Collects player events into keyed maps, adds the player's current state and processing flags to
 * each one, and sends it through an EventDispatcher, then prods the player slots and the layout
 * container. One shared tracker comes from getInstance, and start must run before track or report,
 * because report calls the reporter that start sets and stop clears. track refreshes the cached
 * state from PlayerManager, then either parks the event in pendingEvents while paused or stores
 * and reports it at once. setPaused(false), reset and clearCache replay parked events through
 * flushPending. The maps are concurrent and state, active and paused are volatile, so different
 * threads can read and update them.
 */
package app.rtc;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

import com.example.flutter_player_kit_v2.layout.PlayerLayoutContainer;

import app.player.PlayerPlatformView;
import app.player.PlayerSlot;
import app.player.PlayerController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerEventTracker {

    /**
     * Double-checked singleton: volatile makes a fully built tracker visible to other threads
     * before they can see a non-null reference.
     */
    public static volatile PlayerEventTracker instance;
    public static final Object lock = new Object();
    /**
     * Keyed by keyFor(source, code), so a later event with the same source and code replaces the
     * earlier one and the count does not grow; eventTimes holds the timestamps under the same keys
     * for getEarliestTime and getTimeSpan.
     */
    public final Map<String, Event> events = new ConcurrentHashMap<>();
    public final Map<String, Long> eventTimes = new ConcurrentHashMap<>();
    /**
     * Events tracked while paused, one per key, waiting for flushPending; they do not count toward
     * isFull until moved into events.
     */
    public final Map<String, Event> pendingEvents = new ConcurrentHashMap<>();
    /**
     * Null until start and again after stop.
     */
    public EventDispatcher reporter;
    /**
     * Lets only the first start call succeed until stop resets it.
     */
    public final AtomicBoolean starting = new AtomicBoolean(false);
    public volatile boolean active = false;
    /**
     * Cached player state code; active mirrors it, true only for states 3 to 6.
     */
    public volatile int state = 0;
    public volatile boolean paused = false;

    public PlayerEventTracker() {
        LogFacade.debug(StringDecoder._se_v1("").intern());
    }

    public static PlayerEventTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PlayerEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Sends data under a fixed event name, then lets notifyPlayer pick a slot to resume and tells
     * the current layout container; container failures are logged and do not stop the method.
     */
    public final void report(Map<String, Object> data) {
        reporter.dispatchEvent(StringDecoder._se_v1("").intern(), data);

        // 通知播放槽位管理器
        notifyPlayer(data);

        // 通知当前的 PlayerLayoutContainer
        try {
            PlayerLayoutContainer layoutContainer = PlayerLayoutContainer.getCurrentInstance();
            if (layoutContainer != null) {
                layoutContainer.onEventReported();
                LogFacade.info(StringDecoder._se_v1("").intern());
            }else{
                LogFacade.warn(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1("").intern(), e);
        }

        // 激活状态下且上报数据标记为触发时，附带事件快照、时间跨度和当前状态
        if (active && (boolean) data.get(StringDecoder._se_v1("").intern())) {
            Map<String, Object> actionData = new HashMap<>();
            // snapshotEvents builds fresh maps, so later tracking does not change what this
            // dispatch carries.
            actionData.put(StringDecoder._se_v1("").intern(), snapshotEvents());
            actionData.put(StringDecoder._se_v1("").intern(), getTimeSpan());
            actionData.put(StringDecoder._se_v1("").intern(), state);
            reporter.dispatchEvent(StringDecoder._se_v1("").intern(), actionData);
            LogFacade.info("");
        }
    }

    /**
     * Order matters: the cached state is synced first so the log and buildReport see the live
     * value, then the event is parked or stored, and only stored events are reported.
     */
    public void track(String eventName, int eventCode, String eventSource) {
        String logSuffix = StringDecoder._se_v1("").intern();
        try {
            int currentState = readState();
            // For example, a cached 1 and a live 4 make state 4 and active true.
            if (currentState != this.state) {
                LogFacade.warn(StringDecoder._se_v1("").intern() + this.state + StringDecoder._se_v1("").intern() + currentState);
                this.state = currentState;
                this.active = isActiveState(currentState);
            }

            LogFacade.info(StringDecoder._se_v1("").intern() + eventName
                    + StringDecoder._se_v1("").intern() + eventCode
                    + StringDecoder._se_v1("").intern() + eventSource
                    + StringDecoder._se_v1("").intern() + this.state
                    + StringDecoder._se_v1("").intern() + getStateName(this.state) + logSuffix);
            PlayerManager controller = PlayerManager.getInstance();
            boolean isStatusOk = controller != null ? controller.isReady() : false;
            //播放器状态异常时在主线程执行 releaseSession
            if (controller != null && !isStatusOk) {
                LogFacade.warn(StringDecoder._se_v1("").intern());
                // releaseSession is posted, so it runs later on the main thread while track
                // carries on without waiting for it.
                new Handler(Looper.getMainLooper()).post(controller::releaseSession);
            }

            String eventKey = keyFor(eventSource, eventCode);
            Event event = new Event(eventName, eventCode, eventSource, System.currentTimeMillis());

            // A parked event stays out of events and eventTimes, so it adds nothing to the count,
            // limit check or time span until it is flushed.
            if (paused) {
                pendingEvents.put(eventKey, event);
                LogFacade.info("" + eventKey);
                return;
            }

            // Stored before buildReport so its count, full flag and earliest time include this
            // event; a first event in state 1 gives count 1, limit 1, full true.
            events.put(eventKey, event);
            eventTimes.put(eventKey, event.timestamp);
            LogFacade.info("" + eventKey + "" + events.size() + logSuffix);

            Map<String, Object> reportData = buildReport(event);
            report(reportData);

        } catch (Exception e) {
            LogFacade.error("" , e);
        }
    }

    /**
     * compareAndSet makes a second call before stop return false and keep the existing reporter.
     */
    public boolean start() {
        if (!starting.compareAndSet(false, true)) {
            LogFacade.warn(StringDecoder._se_v1("").intern());
            return false;
        }
        reporter = EventDispatcher.getInstance();
        LogFacade.info(StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * Parked events are flushed and reported before the maps are emptied, then state goes back to
     * 0, inactive and unpaused.
     */
    public void reset() {
        if (!pendingEvents.isEmpty()) {
            LogFacade.warn(StringDecoder._se_v1("").intern() + pendingEvents.size() + StringDecoder._se_v1("").intern());
            flushPending();
        }
        events.clear();
        eventTimes.clear();
        pendingEvents.clear();
        active = false;
        state = 0;
        paused = false;
        LogFacade.debug(StringDecoder._se_v1("").intern());
    }

    /**
     * Same flush-then-clear as reset, but state and active are kept.
     */
    public void clearCache() {
        if (!pendingEvents.isEmpty()) {
            LogFacade.warn(StringDecoder._se_v1("").intern() + pendingEvents.size() + StringDecoder._se_v1("").intern());
            flushPending();
        }
        events.clear();
        eventTimes.clear();
        pendingEvents.clear();
        this.paused = false;
        LogFacade.debug(StringDecoder._se_v1("").intern() + this.state);
    }

    /**
     * reset runs while the reporter is still set, since flushing parked events reports through it;
     * clearing starting afterwards lets start succeed again.
     */
    public void stop() {
        reset();
        starting.set(false);
        reporter = null;
        LogFacade.info(StringDecoder._se_v1("").intern());
    }

    /**
     * Moves each parked event into events and reports it in map iteration order, so each report
     * counts the events flushed before it.
     */
    public final void flushPending() {
        LogFacade.info(StringDecoder._se_v1("").intern() + pendingEvents.size() + StringDecoder._se_v1("").intern());
        int count = 0;
        for (Map.Entry<String, Event> entry : pendingEvents.entrySet()) {
            String key = entry.getKey();
            Event event = entry.getValue();
            String countPrefix = StringDecoder._se_v1("").intern();
            count++;
            LogFacade.info(countPrefix + count + StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + event.code);
            events.put(key, event);
            eventTimes.put(key, event.timestamp);
            Map<String, Object> reportData = buildReport(event);
            // 打印关键字段
            LogFacade.info(StringDecoder._se_v1("").intern() + event.code + StringDecoder._se_v1("").intern() + event.source);
            report(reportData);
        }
        pendingEvents.clear();
        LogFacade.info(StringDecoder._se_v1("").intern() + count + StringDecoder._se_v1("").intern());
    }

    /**
     * Returns PlayerManager's live state when there is a manager; with no manager, or on any
     * exception, it falls back to the cached state and never throws.
     */
    public final int readState() {
        try {
            PlayerManager controller = PlayerManager.getInstance();
            if (controller != null) {
                int realState = controller.getState();
                LogFacade.debug(StringDecoder._se_v1("").intern() + realState);
                return realState;
            }
            LogFacade.warn(StringDecoder._se_v1("").intern() + this.state);
            return this.state;
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1("").intern() + this.state, e);
            return this.state;
        }
    }

    /**
     * Codes 1 to 6 each have a name; any other code, such as 0 or 7, gets the shared default.
     */
    public final String getStateName(int state) {
        switch (state) {
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            case 6:
                return StringDecoder._se_v1("").intern();
            default:
                return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Joins source and code with a fixed separator, so each source and code pair maps to one slot
     * in events.
     */
    public final String keyFor(String source, int code) {
        return source + StringDecoder._se_v1("").intern() + code;
    }

    /**
     * Uses the same state set as isActiveState: 2 in states 3 to 6, otherwise 1.
     */
    public final int getLimit() {
        int current = state;
        return (current == 3
                || current == 4
                || current == 5
                || current == 6) ? 2 : 1;
    }

    public final boolean isActiveState(int state) {
        return state == 3
                || state == 5
                || state == 4
                || state == 6;
    }

    /**
     * In state 4 with one stored event, 1 >= 2 is false; a second event under a new key makes it
     * true.
     */
    public final boolean isFull() {
        return events.size() >= getLimit();
    }

    /**
     * Null when nothing is stored, unlike getTimeSpan, which falls back to 0.
     */
    public final Long getEarliestTime() {
        return eventTimes.values().stream().min(Long::compareTo).orElse(null);
    }

    /**
     * True only when the manager's layout host reports one particular mode name; a missing manager
     * or view, or an exception, gives false.
     */
    public final boolean checkSource() {
        try {
            PlayerManager controller = PlayerManager.getInstance();
            if (controller != null) {
                PlayerPlatformView currentView = controller.getLayoutHost();
                if (currentView != null) {
                    String modeName = currentView.getModeName();
                    boolean result = StringDecoder._se_v1("").intern().equals(modeName);
                    if(result) {
                        LogFacade.info(StringDecoder._se_v1("").intern() + this.state);
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            LogFacade.warn(StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return false;
    }


    /**
     * Starts from the event's own fields, adds the live state code and name, and syncs the cached
     * state as track does, so active reflects the live state before the process decision.
     */
    public final Map<String, Object> buildReport(Event current) {
        Map<String, Object> reportData = new HashMap<>(current.toMap());
        int currentState = readState();
        reportData.put(StringDecoder._se_v1("").intern(), currentState);
        reportData.put(StringDecoder._se_v1("").intern(), getStateName(currentState));

        if (currentState != this.state) {
            LogFacade.warn(StringDecoder._se_v1("").intern() + this.state + StringDecoder._se_v1("").intern() + currentState
                    + StringDecoder._se_v1("").intern());
            this.state = currentState;
            active = isActiveState(currentState);
        }

        // An inactive state can still be processed when checkSource matches the layout mode.
        final boolean shouldProcess = active || checkSource();
        boolean finalShouldProcess = shouldProcess;

        // 未满足条件但事件源匹配时，如果播放器当前可以播放，强制处理该事件
        if (!shouldProcess && StringDecoder._se_v1("").intern().equals(current.source)) {
            LogFacade.warn(StringDecoder._se_v1("").intern());
            try {
                PlayerManager controller = PlayerManager.getInstance();
                if (controller != null && (controller.isPlayable())) {
                    finalShouldProcess = true;
                    LogFacade.info(StringDecoder._se_v1("").intern());
                }
            } catch (Exception e) {
                LogFacade.warn(StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }

        String limitKey = StringDecoder._se_v1("").intern();
        String countKey = StringDecoder._se_v1("").intern();
        String fullKey = StringDecoder._se_v1("").intern();
        String triggeredKey = StringDecoder._se_v1("").intern();
        String detailKey = StringDecoder._se_v1("").intern();

        // Processed reports carry the real count, limit and full flag; unprocessed ones always
        // carry full true, count 1 and limit 1, whatever is stored.
        if (finalShouldProcess) {
            reportData.put(triggeredKey, true);
            if (StringDecoder._se_v1("").intern().equals(current.source)) {
                reportData.put(detailKey, StringDecoder._se_v1("").intern());
                LogFacade.info(StringDecoder._se_v1("").intern());
            } else {
                reportData.put(detailKey, StringDecoder._se_v1("").intern());
                LogFacade.info(StringDecoder._se_v1("").intern());
            }
            reportData.put(fullKey, isFull());
            reportData.put(countKey, events.size());
            reportData.put(limitKey, getLimit());

            // 有缓存事件时附带与最早事件的时间差
            Long earliest = getEarliestTime();
            if (earliest != null) {
                // For example, an earliest time of 1000 and a current time of 1600 give 600; if
                // this is the only stored event, it is 0.
                Long timeDiff = current.timestamp - earliest;
                reportData.put(StringDecoder._se_v1("").intern(), timeDiff);
            }
        } else {
            reportData.put(triggeredKey, false);
            reportData.put(detailKey, StringDecoder._se_v1("").intern());
            reportData.put(fullKey, true);
            reportData.put(countKey, 1);
            reportData.put(limitKey, 1);
        }

        LogFacade.info(StringDecoder._se_v1("").intern() + reportData);
        return reportData;
    }

    /**
     * Spread between the oldest and newest stored timestamps: 1000 and 1600 give 600, and one
     * event or none gives 0.
     */
    public final long getTimeSpan() {
        Long earliest = eventTimes.values().stream().min(Long::compareTo).orElse(0L);
        Long latest = eventTimes.values().stream().max(Long::compareTo).orElse(0L);
        return latest - earliest;
    }

    public final Map<String, Map<String, Object>> snapshotEvents() {
        Map<String, Map<String, Object>> snapshot = new HashMap<>();
        for (Map.Entry<String, Event> entry : events.entrySet()) {
            snapshot.put(entry.getKey(), entry.getValue().toMap());
        }
        return snapshot;
    }

    /**
     * Same as reset.
     */
    public void resetState() {
        reset();
    }

    /**
     * Sets the cache directly; the next readState with a manager present can overwrite it with the
     * live state.
     */
    public void setState(int newState) {
        this.state = newState;
        this.active = isActiveState(newState);
        LogFacade.debug(StringDecoder._se_v1("").intern() + newState + StringDecoder._se_v1("").intern() + this.active);
    }

    /**
     * Uses the live state rather than the state name in data to choose a branch: states 0, 1 and 2
     * resume the current slot; otherwise a matching source or state name moves to the next slot,
     * resumes it and applies the pending state; anything else resumes the current slot.
     */
    public final void notifyPlayer(Map<String, Object> data) {
        try {
            PlayerController controller = PlayerController.getInstance(null);
            if (controller == null) {
                LogFacade.warn(StringDecoder._se_v1("").intern());
                return;
            }
            String eventSource = (String) data.get(StringDecoder._se_v1("").intern());
            String stateName = (String) data.get(StringDecoder._se_v1("").intern());
            int currentState = readState();

            LogFacade.info(StringDecoder._se_v1("").intern() + eventSource + StringDecoder._se_v1("").intern() + stateName
                    + StringDecoder._se_v1("").intern() + currentState);

            // 状态 0/1/2：恢复当前槽位播放
            if (currentState == 1 || currentState == 2 || currentState == 0) {
                LogFacade.info(StringDecoder._se_v1("").intern() + currentState + StringDecoder._se_v1("").intern());
                PlayerSlot currentSlot = controller.getCurrentSlot();
                if (currentSlot != null) {
                    currentSlot.resume();
                    LogFacade.info(StringDecoder._se_v1("").intern());
                } else {
                    LogFacade.warn(StringDecoder._se_v1("").intern());
                }
                // 事件源或状态名匹配：切换槽位并应用待定状态
            } else if (StringDecoder._se_v1("").intern().equals(eventSource) || StringDecoder._se_v1("").intern().equals(stateName)) {
                // The pending state is applied only after the next slot has been found and
                // resumed; with no next slot, nothing is resumed.
                PlayerSlot nextSlot = controller.advanceActivePlayer();
                if (nextSlot != null) {
                    nextSlot.resume();
                    LogFacade.info(StringDecoder._se_v1("").intern() + eventSource + StringDecoder._se_v1("").intern() + stateName
                            + StringDecoder._se_v1("").intern());
                    controller.applyPendingState();
                    LogFacade.info(StringDecoder._se_v1("").intern());
                } else {
                    LogFacade.warn(StringDecoder._se_v1("").intern());
                }
                // 其他情况：恢复当前槽位播放
            } else {
                PlayerSlot slot = controller.getCurrentSlot();
                if (slot != null) {
                    slot.resume();
                    LogFacade.info(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Immutable record of one tracked event; toMap returns a new map on each call, so callers can
     * add keys to it.
     */
    public static class Event {
        public final String name;
        public final int code;
        public final String source;
        public final long timestamp;

        public Event(String name, int code, String source, long timestamp) {
            this.name = name;
            this.code = code;
            this.source = source;
            this.timestamp = timestamp;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put(StringDecoder._se_v1("").intern(), name);
            map.put(StringDecoder._se_v1("").intern(), code);
            map.put(StringDecoder._se_v1("").intern(), source);
            map.put(StringDecoder._se_v1("").intern(), timestamp);
            return map;
        }
    }

    /**
     * The flag changes at once, so events tracked after unpausing go straight to events, while the
     * backlog is replayed later on the main thread.
     */
    public void setPaused(boolean pausedFlag) {
        LogFacade.info(StringDecoder._se_v1("").intern() + this.paused + StringDecoder._se_v1("").intern() + pausedFlag);
        LogFacade.info(StringDecoder._se_v1("").intern() + pendingEvents.size());
        LogFacade.info(StringDecoder._se_v1("").intern() + Thread.currentThread().getName());

        this.paused = pausedFlag;
        LogFacade.debug(StringDecoder._se_v1("").intern() + pausedFlag);

        if (!pausedFlag) {
            int pendingCount = pendingEvents.size();
            if (pendingCount > 0) {
                LogFacade.info(StringDecoder._se_v1("").intern() + pendingCount + StringDecoder._se_v1("").intern());
                // 在主线程重放积压事件
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted task, since reset or clearCache may have
                        // flushed the backlog before this task runs.
                        if (!pendingEvents.isEmpty()) {
                            LogFacade.info(StringDecoder._se_v1("").intern());
                            flushPending();
                        } else {
                            LogFacade.warn(StringDecoder._se_v1("").intern());
                        }
                    }
                });
            } else {
                LogFacade.info(StringDecoder._se_v1("").intern());
            }
        }
    }
}
