/*
 * Plays queued overlay animations of three kinds (SVGA, AnimView video and frame-decoded images)
 * inside one full-screen FrameLayout that it hangs on a host view. enqueue wraps each request in a
 * PlayTask and offers it to a priority queue. A loop on a single-thread executor takes the
 * highest-priority task, and dispatchTask routes it by type to loadSvgaSource, postPlay or
 * loadImageTask, which pass the actual view work to the main thread through Handler posts.
 * Playback ends in finishTask or failTask, which remove views and report through the
 * EventDispatcher. enqueue refuses work unless isEntered() is true, init proceeds only when
 * tryEnter() agrees, and release tears everything down and resets the claimed flag.
 */
package app.rtc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

import svga.SvgaLoader;

import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.loader.LibraryLoader;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

import frame.DecodedAnim;
import frame.FrameDecoder;
import frame.FrameDrawable;

import playback.PlayTask;

/**
 * 叠加层播放器：按优先级队列播放 SVGA、AnimView、图片三类资源；后台线程循环取任务，主线程执行渲染。
 */
public class OverlayPlayer extends ClassSingletonRegistry {

    public Activity activity;
    /**
     * Receives every outcome report. finishTask sends the task id and type as a pair, while
     * failTask and dispatchTask send id, type and a reason as a triple. It is taken from
     * EventDispatcher.getInstance() in the constructor, so it is set before init runs.
     */
    public EventDispatcher reporter;
    // 运行时由 init 注入
    public Context context;
    /**
     * The one FrameLayout shared by all three playback kinds, built by createContainer and hung on
     * the host by attachContainer. SVGA, AnimView and image views are added to it or taken out of
     * it. release does not null this field, so main-thread removals posted just before release
     * still find the container when they run.
     */
    public FrameLayout container;
    /**
     * Holds the current views under fixed StringDecoder keys, and each shown image under its task
     * id so finishTask can take out that task's own ImageView. As a ConcurrentHashMap it throws
     * NullPointerException on a null key or value, so task ids stored or removed here must be
     * non-null.
     */
    public final Map<String, Object> cache = new ConcurrentHashMap<>();
    /**
     * The comparator puts b before a, so the task with the larger priority comes out of take()
     * first: with priorities 3 and 7 queued, the 7 plays first. PriorityBlockingQueue keeps no
     * order among equal priorities. The 10 is only the starting capacity, and the queue grows
     * without bound.
     */
    public final PriorityBlockingQueue<PlayTask> taskQueue =
            new PriorityBlockingQueue<>(10, (a, b) -> Integer.compare(b.priority(), a.priority()));
    /**
     * Runs runTaskLoop on its one worker thread. release calls shutdownNow on it, which interrupts
     * that thread, and startTaskLoop builds a new executor when it finds this one already shut
     * down.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    // 播放器实例
    public Object svgaView, animView, lastView;
    // 状态
    public boolean processing = false;

    /**
     * Only fetches the dispatcher and logs. The container, the views and the task loop are built
     * later by init, because they need a Context.
     */
    public OverlayPlayer() {
        this.reporter = EventDispatcher.getInstance();
        LogFacade.debug(StringDecoder._se_v1(""));
    }

    // 单例获取
    public static OverlayPlayer getInstance() {
        // Hands getOrCreate this class and a supplier that builds a new instance, then casts what
        // comes back to OverlayPlayer.
        return (OverlayPlayer) getOrCreate(OverlayPlayer.class, () -> new OverlayPlayer());
    }

    /** 检查播放器容器是否已有父视图。 */
    public boolean isContainerAttached() {
        // True only when the container exists and has some parent. It does not check that the
        // parent is in a window, which is why startAnimPlayback also tests isAttachedToWindow()
        // before deciding to attach.
        return container != null && container.getParent() != null;
    }

    /**
     * Calls a public static no-argument method of LibraryLoader, looked up by a StringDecoder
     * name, and unboxes its result as a boolean. Any failure in the lookup, the call or the
     * unboxing ends in a warning and false, and prepareImageSlot treats false as the cue to run
     * initLibrary.
     */
    public final boolean isLibraryLoaded() {
        try {
            Class<?> clazz = LibraryLoader.loaderClass;
            java.lang.reflect.Method m =
                    LibraryLoader.class.getMethod(
                            StringDecoder._se_v1(""));
            // The receiver is null because the target is static. A null return value would throw
            // on unboxing to boolean and land in the catch, giving false.
            boolean result = (boolean) m.invoke(null);
            LogFacade.debug(
                    StringDecoder._se_v1("") + result);
            return result;
        } catch (Exception e) {
            LogFacade.warn(
                    StringDecoder._se_v1("") + e.getMessage());
            return false;
        }
    }

    /**
     * Read by the anonymous listeners and runnables below. It returns the field's value at the
     * moment they run, not the value when they were created.
     */
    private Context getContext() {
        return context;
    }

    /**
     * Used inside posted runnables and the AnimView listener, so each reads whatever container the
     * field holds at run time.
     */
    private FrameLayout getContainer() {
        return container;
    }

    /**
     * Private forwarder used from the AnimView listener in startAnimPlayback. It ends the task
     * through finishTask.
     */
    private void onPlayComplete(PlayTask task) {
        finishTask(task);
    }

    /**
     * Private forwarder to failTask, used by postPlay's runnable and by the AnimView listener and
     * main-thread steps inside startAnimPlayback.
     */
    private void onPlayFailed(PlayTask task, String reason) {
        failTask(task, reason);
    }

    /**
     * Package-visible static counterpart of getContainer(), taking the player explicitly. The two
     * static methods below follow the same shape for finishTask and failTask.
     */
    static FrameLayout getContainer(OverlayPlayer owner) {
        return owner.container;
    }

    static void onPlayComplete(OverlayPlayer owner, PlayTask task) {
        owner.finishTask(task);
    }

    static void onPlayFailed(OverlayPlayer owner, PlayTask task, String reason) {
        owner.failTask(task, reason);
    }

    // =====================
    // 生命周期
    // =====================

    public int init(Context context) {
        // tryEnter from the base class gates all setup; when it refuses, init returns 4 without
        // touching any state. Otherwise the result is 0 when every step returns normally, and 1
        // when a step throws out of the try block.
        if (!tryEnter()) {
            return 4;
        }
        // Stored first because every build step below reads this field to create its views and
        // read display metrics.
        this.context = context;
        try {
            // Order matters: the container is made first, then the SVGA, AnimView and image slots,
            // and the task loop starts last, so no task is dispatched before the views exist. The
            // four build steps catch their own exceptions, so a failure inside one of them is only
            // logged and init still returns 0.
            createContainer();
            createSvgaView();
            createAnimView();
            prepareImageSlot();
            startTaskLoop();
            LogFacade.info(
                    StringDecoder._se_v1(""));
            return 0;
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
            return 1;
        }
    }

    /**
     * Tears down in a fixed order. stopAnimation empties the queue and stops the AnimView,
     * detachContainer posts the container's removal, shutdownNow ends the loop thread, and then
     * the cache, queue and view fields are cleared. The posted removals run later on the main
     * thread. They hold their own view references or read the container field, which stays set, so
     * nulling the view fields here does not cancel them.
     */
    public void release() {
        LogFacade.info(
                StringDecoder._se_v1(""));
        try {
            stopAnimation();
            detachContainer();
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow interrupts the worker thread blocked in take(), which makes
                // runTaskLoop break out. Tasks still waiting inside the executor are dropped.
                executor.shutdownNow();
            }
            cache.clear();
            // stopAnimation already cleared the queue. This second clear drops any task offered by
            // enqueue on another thread in the meantime.
            taskQueue.clear();
            // With these fields null, later stopPlayback, clearSvga and clearImageView calls fail
            // their instanceof checks and do nothing.
            svgaView = animView = lastView = null;
            LogFacade.info(
                    StringDecoder._se_v1(""));
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
        // Runs outside the try, so the claimed flag from the base class is reset whether or not a
        // teardown step threw.
        claimed.set(false);
    }

    // =====================
    // 初始化 视图
    // =====================

    public final void createContainer() {
        // Builds a fresh FrameLayout with MATCH_PARENT on both axes, so it fills whatever parent
        // it later gets. It is not attached here; attachContainer does that when the first
        // AnimView task needs it. An exception leaves container as it was, which is null on first
        // use, and is only logged.
        try {
            LogFacade.info(
                    StringDecoder._se_v1(""));
            // Uses the stored context, which init sets before calling this method.
            container = new FrameLayout(context);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);
            LogFacade.info(
                    StringDecoder._se_v1(""));
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
    }

    /**
     * Calls a public static method of LibraryLoader that takes a Context, found by a StringDecoder
     * name, and passes the stored context. A failure is logged as a warning and swallowed, so
     * prepareImageSlot goes on whether or not the call succeeded.
     */
    public final void initLibrary() {
        try {
            Class<?> clazz = LibraryLoader.loaderClass;
            Method m =
                    LibraryLoader.class.getMethod(
                            StringDecoder._se_v1(""),
                            Context.class);
            m.invoke(null, context);
            LogFacade.info(
                    StringDecoder._se_v1(""));
        } catch (Exception e) {
            LogFacade.warn(
                    StringDecoder._se_v1("") + e.getMessage());
        }
    }

    /**
     * Fills svgaView and its cache entry on every path: with an SVGAImageView when a context is
     * present, and otherwise with a bare Object. loadSvgaSource, clearSvga and stopPlayback test
     * svgaView with instanceof, so a bare Object sends them down their fallback paths instead of
     * failing on a cast.
     */
    public final void createSvgaView() {
        String key = StringDecoder._se_v1("");
        try {
            if (context != null) {
                svgaView = new SVGAImageView(context);
                cache.put(key, svgaView);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
            } else {
                LogFacade.error(
                        StringDecoder._se_v1(""));
                svgaView = new Object();
                cache.put(key, svgaView);
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
            // The same key is written on all three paths, so whatever was stored by an earlier
            // init is overwritten.
            svgaView = new Object();
            cache.put(key, svgaView);
        }
    }

    /**
     * Makes an AnimView with center-crop scaling sized to the full display in pixels, for example
     * 1080 by 2340 on such a screen, and stores it in animView and the cache. startAnimPlayback
     * builds a new AnimView for each task and replaces both, so this one only fills the slot until
     * the first AnimView task. A failure here leaves animView as it was, rather than putting in a
     * bare Object.
     */
    public final void createAnimView() {
        try {
            AnimView view = new AnimView(context);
            view.setScaleType(ScaleType.CENTER_CROP);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            view.setLayoutParams(params);

            LogFacade.info(
                    StringDecoder._se_v1("") + width + StringDecoder._se_v1("") + height);
            animView = view;
            cache.put(StringDecoder._se_v1(""), animView);
            LogFacade.info(
                    StringDecoder._se_v1(""));
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
    }

    /**
     * Runs initLibrary when isLibraryLoaded reports false, then sets lastView to a bare Object
     * under its cache key. Because that Object is not a View, stopPlayback and clearImageView skip
     * their image stage until showImageFile stores a real ImageView.
     */
    public final void prepareImageSlot() {
        String key = StringDecoder._se_v1("");
        try {
            if (context != null) {
                if (!isLibraryLoaded()) {
                    LogFacade.warn(
                            StringDecoder._se_v1(""));
                    initLibrary();
                }
                lastView = new Object();
                cache.put(key, lastView);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
            } else {
                LogFacade.error(
                        StringDecoder._se_v1(""));
                lastView = new Object();
                cache.put(key, lastView);
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
            lastView = new Object();
            cache.put(key, lastView);
        }
    }

    // =====================
    // 队列与调度
    // =====================

    /** 后台任务循环：阻塞取出任务并分发 */
    public final void runTaskLoop() {
        // Runs on the executor's single thread until the thread is interrupted. take() blocks
        // while the queue is empty, so an idle player waits without spinning. dispatchTask returns
        // once playback has been started or handed to the main thread, not when it ends, so the
        // next task can be taken while the previous animation is still showing.
        LogFacade.info(
                StringDecoder._se_v1(""));
        while (!Thread.currentThread().isInterrupted()) {
            try {
                LogFacade.info(
                        StringDecoder._se_v1(""));
                // Removes the task the queue's comparator ranks first, which is the one with the
                // largest priority.
                PlayTask task = taskQueue.take();
                LogFacade.info(
                        StringDecoder._se_v1("") + task.id() + StringDecoder._se_v1("") + task.type());
                dispatchTask(task);
            } catch (InterruptedException ie) {
                LogFacade.info(
                        StringDecoder._se_v1(""));
                // Catching InterruptedException clears the thread's interrupt flag. Setting it
                // again before the break keeps the executor thread marked as interrupted.
                // shutdownNow in release is what normally leads here.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // An Exception from one task is logged and the loop goes on to the next task.
                LogFacade.error(StringDecoder._se_v1(""), e);
            }
        }
    }

    /** 在单线程执行器中启动任务循环 */
    public final void startTaskLoop() {
        // A shut-down executor is replaced before submitting, because submit on a shut-down
        // executor is rejected. This is what allows init to run again after release. Each call
        // submits another loop, and on a single-thread executor a second loop only starts after
        // the first has ended.
        LogFacade.info(
                StringDecoder._se_v1(""));
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> {
            runTaskLoop();
        });
        LogFacade.debug(
                StringDecoder._se_v1(""));
    }

    // 标记任务完成并清理资源（按类型 stop）
    public final void finishTask(PlayTask task) {
        // Cleans up by task type through three separate comparisons with StringDecoder names, then
        // marks the task done, resets it and reports id and type as a pair. The view removals are
        // posted to the main thread and happen after this method returns. Callers include the
        // AnimView completion callback on the main thread and retryAfterDelay on its own thread.
        LogFacade.debug(StringDecoder._se_v1("") + task.id());
        // clearSvga and stopAndRemoveAnim act on the current svgaView and animView fields, not on
        // a view tied to this task, so a later task's view may be the one removed.
        if (StringDecoder._se_v1("").equals(task.type())) {
            clearSvga();
        }
        if (StringDecoder._se_v1("").equals(task.type())) {
            stopAndRemoveAnim();
        }
        if (StringDecoder._se_v1("").equals(task.type())) {
            // the task's own image: a later task's may show by now
            Object view = cache.remove(task.id());
            // Taking the entry out by task id both clears it from the cache and returns exactly
            // this task's ImageView, which may differ from lastView. If no image was stored for
            // the id, remove returns null, the instanceof check fails and nothing is removed.
            if (container != null && view instanceof View) {
                // Removal from the view tree is posted to the main thread. The lambda captures the
                // removed view itself and reads the container field only when it runs.
                new Handler(Looper.getMainLooper()).post(() -> container.removeView((View) view));
            }
        }
        // id() and type() are read after reset() for the report, so the reporter receives whatever
        // values reset leaves in them.
        task.setDone(true);
        task.reset();
        reporter.sendStringPair(task.id(), task.type());
    }

    // 标记任务失败并上报
    public final void failTask(PlayTask task, String reason) {
        // Unlike finishTask, it removes no view and does not set done. It only resets the task and
        // reports id, type and reason as a triple. Callers build the reason from a StringDecoder
        // prefix plus an exception message, a path or a player error message.
        LogFacade.error(
                StringDecoder._se_v1("") + task.id() + StringDecoder._se_v1("") + reason);
        task.reset();
        reporter.sendStringTriple(task.id(), task.type(), reason);
    }

    // 入队方法（对外API）
    public String enqueue(
            String projectName,
            String fileName,
            int priority,
            int loop,
            boolean centerCrop,
            String projectText,
            PlayTask.PlayCallback callback) {
        // When isEntered() from the base class is false, the call returns null at once and onError
        // runs if a callback was given. Tasks offered before init are therefore refused instead of
        // waiting in the queue.
        if (!isEntered()) {
            LogFacade.error(
                    "");
            if (callback != null) {
                callback.onError("");
            }
            return null;
        }
        String sep = StringDecoder._se_v1("");
        // projectName must be non-null and non-empty, and fileName must be non-null; an empty
        // fileName passes this check. A rejected call returns null after telling the callback, if
        // there is one.
        if (projectName == null || projectName.isEmpty() || fileName == null) {
            LogFacade.error(
                    "" + projectName + sep + fileName);
            if (callback != null) {
                callback.onError("");
            }
            return null;
        }
        String priorityLabel = StringDecoder._se_v1("");
        String loopLabel = StringDecoder._se_v1("");
        // Only logs the request. A null projectText is printed as a StringDecoder fallback string,
        // so the concatenation never shows the word null for it.
        LogFacade.info(
                StringDecoder._se_v1("")
                        + projectName
                        + sep
                        + fileName
                        + priorityLabel
                        + priority
                        + loopLabel
                        + loop
                        + StringDecoder._se_v1("")
                        + centerCrop
                        + StringDecoder._se_v1("")
                        + (projectText != null ? projectText : StringDecoder._se_v1("")));
        try {
            // Type and path are not passed in. dispatchTask and the loaders read them back from
            // the task with type() and path(), priority orders the queue, and showImageFile reads
            // centerCrop through isCenterCrop().
            PlayTask task =
                    new PlayTask(
                            projectName, fileName, priority, loop, centerCrop, projectText, callback);
            // offer on an unbounded PriorityBlockingQueue does not block or refuse, and it wakes
            // the loop thread if that thread is waiting in take().
            taskQueue.offer(task);
            LogFacade.info(
                    StringDecoder._se_v1("") + fileName + priorityLabel + priority + loopLabel + loop + "" + task.id());
            // This id is the key finishTask later uses to find this task's image, and the first
            // value each report carries.
            return task.id();
        } catch (Exception e) {
            // Exceptions, for example from the PlayTask constructor, are passed to onError with
            // the message appended, and the call returns null as well.
            LogFacade.error("", e);
            if (callback != null) {
                callback.onError("" + e.getMessage());
            }
            return null;
        }
    }

    // =====================
    // 任务分发
    // =====================

    public final void dispatchTask(PlayTask task) {
        // Runs on the loop thread. A null task is ignored. Otherwise the task is reset, processing
        // is raised, and its type picks one of three loaders by comparison with StringDecoder
        // names. An unknown type is reported as a triple and nothing plays. An exception from a
        // loader is reported the same way after a second reset.
        if (task == null) {
            LogFacade.info(
                    StringDecoder._se_v1(""));
            return;
        }
        LogFacade.info(
                StringDecoder._se_v1("") + task.id());
        try {
            task.reset();
            // processing is true only while this synchronous routing runs. The finally clears it
            // as soon as the loader returns, although the playback it started carries on
            // asynchronously.
            processing = true;

            String type = task.type();
            // The type is compared with type.equals, so a task with a null type throws a
            // NullPointerException here and is reported by the catch below.
            if (type.equals(StringDecoder._se_v1(""))) {
                loadSvgaSource(task);
            } else if (type.equals(StringDecoder._se_v1(""))) {
                postPlay(task);
            } else if (type.equals(StringDecoder._se_v1(""))) {
                loadImageTask(task);
            } else {
                LogFacade.error(
                        StringDecoder._se_v1("") + task.type());
                reporter.sendStringTriple(
                        task.id(),
                        task.type(),
                        StringDecoder._se_v1(""));
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
            task.reset();
            reporter.sendStringTriple(task.id(), task.type(), e.getMessage());
        } finally {
            processing = false;
        }
    }

    // =====================
    // 播放这三种文件
    // =====================

    /**
     * 根据路径加载SVGA并播放：带本地前缀的路径按文件解析，其余按 URL 加载；视图未就绪时延时结束任务。
     */
    public final void loadSvgaSource(PlayTask task) {
        LogFacade.debug(StringDecoder._se_v1("") + task.path());
        try {
            // A bare Object in svgaView cannot render anything. The task is then passed to
            // startDelayedRetry, which reports it as finished after the delay rather than failed.
            if (!(svgaView instanceof SVGAImageView)) {
                LogFacade.warn(
                        StringDecoder._se_v1(""));
                startDelayedRetry(task);
                return;
            }
            SVGAImageView view = (SVGAImageView) svgaView;
            // A new SvgaLoader is built from the stored context for each task. Each listener is
            // given this player, the view and the task, so load results can be routed back to this
            // task.
            SvgaLoader loader = new SvgaLoader(context);
            LogFacade.debug(
                    StringDecoder._se_v1("") + task.path());
            // Two prefixes are tested. A path with neither is loaded as a URL. A path starting
            // with the second prefix has its first seven characters cut off and the rest is used
            // as a file path. A path starting with the first prefix is used as a file path
            // unchanged.
            boolean hasLocalPrefix = task.path().startsWith(StringDecoder._se_v1(""));
            String strippedPrefix = StringDecoder._se_v1("");
            // 网络资源
            if (!hasLocalPrefix && !task.path().startsWith(strippedPrefix)) {
                LogFacade.debug(
                        StringDecoder._se_v1("") + task.path());
                try {
                    // new URL throws MalformedURLException for text it cannot parse. That
                    // exception fails the task with its message through the inner catch.
                    URL url = new URL(task.path());
                    loader.load(
                            url,
                            new SvgaPlainLoadListener(this, view, task),
                            null);
                } catch (Exception e) {
                    LogFacade.error(
                            StringDecoder._se_v1(""), e);
                    failTask(task, StringDecoder._se_v1("") + e.getMessage());
                }
                return;
            }
            // 本地资源
            String localPath =
                    task.path().startsWith(strippedPrefix)
                            ? task.path().substring(7)
                            : task.path();
            LogFacade.debug(
                    StringDecoder._se_v1("") + localPath);
            try {
                // A missing file fails the task with the path in the reason before any stream is
                // opened.
                File file = new File(localPath);
                if (!file.exists()) {
                    LogFacade.error(
                            StringDecoder._se_v1("") + localPath);
                    failTask(task, StringDecoder._se_v1("") + localPath);
                    return;
                }
                // The open stream goes to loadStream together with the file name and a listener
                // class different from the URL branch. This method does not close the stream.
                FileInputStream stream = new FileInputStream(file);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
                loader.loadStream(
                        stream,
                        file.getName(),
                        new SvgaScaledLoadListener(this, view, task),
                        true);
            } catch (Exception e) {
                LogFacade.error(StringDecoder._se_v1(""), e);
                failTask(task, StringDecoder._se_v1("") + e.getMessage());
            }
        } catch (Exception e) {
            // The outer catch covers failures before either branch is chosen, for example a null
            // path making startsWith throw.
            LogFacade.error(StringDecoder._se_v1(""), e);
            failTask(task, StringDecoder._se_v1("") + e.getMessage());
        }
    }

    /** AnimView 播放切主线程（避免背景线程访问 View 导致崩溃） */
    public final void postPlay(PlayTask task) {
        // Runs on the loop thread and returns at once. startAnimPlayback then runs on the main
        // thread, and anything it throws out becomes onPlayFailed with the message.
        LogFacade.info(StringDecoder._se_v1("") + task.path());
        new Handler(Looper.getMainLooper())
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    startAnimPlayback(task);
                                } catch (Exception e) {
                                    LogFacade.error(
                                            StringDecoder._se_v1(""), e);
                                    onPlayFailed(
                                            task, StringDecoder._se_v1("") + e.getMessage());
                                }
                            }
                        });
    }

    /** 创建 AnimView，设置监听与尺寸，并在主线程挂到容器上开始播放 */
    public final void startAnimPlayback(PlayTask task) {
        String windowAttachPrefix = StringDecoder._se_v1("");
        String containerAttachPrefix = StringDecoder._se_v1("");
        LogFacade.info(
                StringDecoder._se_v1("") + task.path());
        try {
            LogFacade.warn(
                    StringDecoder._se_v1(""));
            // A new AnimView is built for every task and replaces animView and its cache entry at
            // once, so later stop and finish calls act on this view. Any earlier AnimView still in
            // the container is stopped and removed further down, before this one is added.
            AnimView anim = new AnimView(context);
            animView = anim;
            cache.put(StringDecoder._se_v1(""), anim);
            LogFacade.info(
                    StringDecoder._se_v1(""));
            // 设置 AnimView 的 ScaleType 为 CENTER_CROP，实现中心剪裁
            anim.setScaleType(ScaleType.CENTER_CROP);

            // The first size is the full display in pixels. onVideoConfigReady and the posted
            // sizing step below replace it with the container's size when that is known.
            DisplayMetrics metrics =
                    getContext().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FrameLayout.LayoutParams animParams = new FrameLayout.LayoutParams(width, height);
            anim.setLayoutParams(animParams);
            LogFacade.info(
                    StringDecoder._se_v1("")
                            + width
                            + StringDecoder._se_v1("")
                            + height);

            String plainPrefix = StringDecoder._se_v1("");
            LogFacade.info(plainPrefix + "");
            LogFacade.info(StringDecoder._se_v1("") + AnimView.class.getName());

            // The listener is set before the view is attached and before startPlay, so every
            // callback of this run reaches it. Completion ends this task through finishTask and
            // failure through failTask.
            anim.setAnimListener(
                    new IAnimListener() {

                        @Override
                        public boolean onVideoConfigReady(AnimConfig config) {
                            LogFacade.info(new StringBuilder().append(StringDecoder._se_v1(""))
                                            .append(config != null ? StringDecoder._se_v1("")
                                                    : StringDecoder._se_v1(""))
                                            .toString());
                            // With a null config nothing is resized. True is returned on every
                            // path, including this one.
                            if (config != null) {
                                try {
                                    // 按容器大小更新 anim 尺寸
                                    FrameLayout container = getContainer();
                                    // The container is read when the callback fires. A zero width
                                    // or height, as before the first layout pass, falls back to
                                    // the display size: a container still 0 by 0 on a 1080 by 2340
                                    // screen gives 1080 by 2340.
                                    int containerWidth =
                                            container != null ? container.getWidth() : 0;
                                    int containerHeight =
                                            container != null ? container.getHeight() : 0;

                                    // 如果容器尺寸为 0，使用屏幕尺寸
                                    if (containerWidth <= 0 || containerHeight <= 0) {
                                        DisplayMetrics metrics =
                                                getContext().getResources().getDisplayMetrics();
                                        containerWidth = metrics.widthPixels;
                                        containerHeight = metrics.heightPixels;
                                    }

                                    LogFacade.info(
                                            StringDecoder._se_v1("")
                                                    + containerWidth
                                                    + StringDecoder._se_v1("")
                                                    + containerHeight);

                                    // 在主线程更新 UI
                                    final int finalContainerWidth = containerWidth;
                                    // These final copies exist because the anonymous Runnable can
                                    // only capture effectively final locals, and the two sizes
                                    // were reassigned above.
                                    final int finalContainerHeight = containerHeight;
                                    // The resizing is posted to the main thread, so the view
                                    // changes happen there whatever thread delivers this callback.
                                    new Handler(Looper.getMainLooper())
                                            .post(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // 设置 anim 大小为容器大小
                                                                FrameLayout.LayoutParams params =
                                                                        new FrameLayout.LayoutParams(
                                                                                finalContainerWidth,
                                                                                finalContainerHeight);
                                                                // Center gravity matters only when the chosen size
                                                                // differs from the container's, as with the display
                                                                // fallback.
                                                                params.gravity =
                                                                        android.view.Gravity.CENTER;
                                                                anim.setLayoutParams(params);

                                                                // 强制 measure 和 layout，确保大小立即生效
                                                                int widthSpec =
                                                                        View.MeasureSpec.makeMeasureSpec(
                                                                                finalContainerWidth,
                                                                                View.MeasureSpec.EXACTLY);
                                                                int heightSpec =
                                                                        View.MeasureSpec.makeMeasureSpec(
                                                                                finalContainerHeight,
                                                                                View.MeasureSpec.EXACTLY);
                                                                // measure and layout with EXACTLY specs set anim's
                                                                // frame to the chosen size at once, without waiting
                                                                // for a layout pass. requestLayout and forceLayout
                                                                // then mark it for a real pass, in which the parent
                                                                // may set the bounds again.
                                                                anim.measure(widthSpec, heightSpec);
                                                                anim.layout(
                                                                        0,
                                                                        0,
                                                                        finalContainerWidth,
                                                                        finalContainerHeight);
                                                                anim.requestLayout();
                                                                anim.forceLayout();

                                                                LogFacade.info(
                                                                        StringDecoder._se_v1("")
                                                                                + anim.getWidth()
                                                                                + StringDecoder._se_v1("")
                                                                                + anim.getHeight());

                                                                // 如果尺寸仍为 0，下一帧监听全局布局
                                                                if (anim.getWidth() <= 0
                                                                        || anim.getHeight() <= 0) {
                                                                    LogFacade.warn(
                                                                            StringDecoder._se_v1(""));
                                                                    // When the frame is still empty, a global-layout
                                                                    // listener is added on a later main-loop turn. It
                                                                    // only logs the size on the next layout and then
                                                                    // removes itself, so it changes nothing.
                                                                    new Handler(Looper.getMainLooper())
                                                                            .post(
                                                                                    new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            anim.getViewTreeObserver()
                                                                                                    .addOnGlobalLayoutListener(
                                                                                                            new ViewTreeObserver
                                                                                                                    .OnGlobalLayoutListener() {
                                                                                                                @Override
                                                                                                                public void onGlobalLayout() {
                                                                                                                    LogFacade.info(
                                                                                                                            StringDecoder._se_v1("")
                                                                                                                                    + anim.getWidth()
                                                                                                                                    + StringDecoder._se_v1("")
                                                                                                                                    + anim.getHeight());
                                                                                                                    // Removing the listener inside its own callback
                                                                                                                    // keeps it from running on every later layout of the
                                                                                                                    // tree.
                                                                                                                    anim.getViewTreeObserver()
                                                                                                                            .removeOnGlobalLayoutListener(
                                                                                                                                    this);
                                                                                                                }
                                                                                                            });
                                                                                        }
                                                                                    });
                                                                }
                                                            } catch (Exception e) {
                                                                LogFacade.error(
                                                                        StringDecoder._se_v1(""),
                                                                        e);
                                                            }
                                                        }
                                                    });

                                } catch (Exception e) {
                                    LogFacade.error(StringDecoder._se_v1(""), e);
                                }
                            }
                            return true;
                        }

                        @Override
                        public void onVideoStart() {
                            // Start is only logged, along with visibility, alpha and size; no
                            // state changes here.
                            LogFacade.info(
                                    StringDecoder._se_v1("") + task.id());
                            // 记录视图状态
                            if (anim != null) {
                                LogFacade.info(
                                        StringDecoder._se_v1("")
                                                + anim.getVisibility()
                                                + StringDecoder._se_v1("")
                                                + anim.getAlpha()
                                                + StringDecoder._se_v1("")
                                                + anim.getWidth()
                                                + StringDecoder._se_v1("")
                                                + anim.getHeight());
                            }
                        }

                        @Override
                        public void onVideoRender(int frameIndex, AnimConfig config) {
                            // 每帧回调不做处理
                        }

                        @Override
                        public void onVideoComplete() {
                            // Completion goes through onPlayComplete to finishTask. That removes
                            // the view held in animView at the time, which is this view unless a
                            // later AnimView task has already replaced the field.
                            LogFacade.info(
                                    StringDecoder._se_v1("") + task.id());
                            onPlayComplete(task);
                        }

                        @Override
                        public void onVideoDestroy() {
                            // Destroy is only logged. In this listener the task ends only through
                            // onVideoComplete or onFailed.
                            LogFacade.info(
                                    StringDecoder._se_v1("") + task.id());
                        }

                        @Override
                        public void onFailed(int errorType, String errorMsg) {
                            LogFacade.error(
                                    StringDecoder._se_v1("")
                                            + task.id()
                                            + StringDecoder._se_v1("")
                                            + errorType
                                            + StringDecoder._se_v1("")
                                            + errorMsg);
                            // The player's error message becomes the failure reason; errorType
                            // appears only in the log above.
                            onPlayFailed(task, StringDecoder._se_v1("") + errorMsg);
                        }
                    });
            // 直接添加到 container，不需要中间层
            LogFacade.info(
                    new StringBuilder().append(StringDecoder._se_v1("")).append(container != null ? StringDecoder._se_v1("") : StringDecoder._se_v1("")).toString());
            LogFacade.info(StringDecoder._se_v1("") + isContainerAttached());
            LogFacade.info(
                    new StringBuilder().append(StringDecoder._se_v1("")).append(anim.getParent() != null ? StringDecoder._se_v1("") : StringDecoder._se_v1("")).toString());

            // The container is attached through the host view when it has no parent or is not yet
            // in a window. attachContainerToHost finds the host and calls attachContainer, which
            // returns early if the container already sits in that host with a window token.
            if (!isContainerAttached() || !container.isAttachedToWindow()) {
                LogFacade.warn(
                        StringDecoder._se_v1(""));
                LogFacade.info(
                        containerAttachPrefix + isContainerAttached());
                LogFacade.info(
                        windowAttachPrefix + container.isAttachedToWindow());
                attachContainerToHost();
                LogFacade.info(
                        StringDecoder._se_v1(""));
                LogFacade.info(
                        containerAttachPrefix + isContainerAttached());
                LogFacade.info(
                        windowAttachPrefix + container.isAttachedToWindow());
                LogFacade.info(
                        new StringBuilder().append(StringDecoder._se_v1("")).append(container.getWindowToken() != null).toString());
            }
            // When container is null, the else branch at the end fails the task and nothing is
            // shown.
            if (container != null) {
                // 移除container中旧的AnimView（如果存在）
                LogFacade.info(
                        StringDecoder._se_v1("") + container.getChildCount());
                // Children are visited from the last index down, so removing one does not shift
                // the indexes still to be visited. Only AnimView children are taken out; SVGA and
                // image views stay in place.
                for (int i = container.getChildCount() - 1; i >= 0; i--) {
                    View child = container.getChildAt(i);
                    if (child instanceof AnimView) {
                        LogFacade.info(
                                StringDecoder._se_v1("") + child.hashCode());
                        AnimView oldView = (AnimView) child;
                        // 停止播放并移除监听器避免内存泄漏
                        try {
                            // Each old view is stopped and its listener cleared before removal, so
                            // its later callbacks no longer reach this player.
                            oldView.stopPlay();
                            oldView.setAnimListener(null);
                            LogFacade.info(
                                    StringDecoder._se_v1(""));
                        } catch (Exception e) {
                            LogFacade.error(StringDecoder._se_v1(""), e);
                        }
                        container.removeView(child);
                    }
                }
                LogFacade.info(
                        StringDecoder._se_v1("") + container.getChildCount());
                if (anim.getParent() != null) {
                    LogFacade.info(
                            StringDecoder._se_v1(""));
                    try {
                        ((ViewGroup) anim.getParent()).removeView(anim);
                        LogFacade.info(
                                StringDecoder._se_v1(""));
                    } catch (Exception e) {
                        LogFacade.error(StringDecoder._se_v1(""), e);
                    }
                }

                // The attach, sizing and startPlay steps are posted, so they run after the current
                // main-thread message ends, which is after the attach above. The container size
                // read inside can still be 0 if no layout pass has run by then.
                new Handler(Looper.getMainLooper())
                        .post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        String yLabel = StringDecoder._se_v1("");
                                        String visibilityLabel = StringDecoder._se_v1("");
                                        String widthLabel = StringDecoder._se_v1("");
                                        String heightLabel = StringDecoder._se_v1("");
                                        try {
                                            // 确保 anim 从旧父容器中移除（如果存在）
                                            if (anim.getParent() != null) {
                                                LogFacade.warn(
                                                        StringDecoder._se_v1(""));
                                                ((ViewGroup) anim.getParent())
                                                        .removeView(anim);
                                            }

                                            // 获取容器的实际大小
                                            FrameLayout container = getContainer();
                                            // The container is read at run time without a null
                                            // check. A null field would throw into the catch at
                                            // the bottom of this runnable, which fails the task.
                                            int containerWidth = container.getWidth();
                                            int containerHeight = container.getHeight();
                                            String sizeSeparator = StringDecoder._se_v1("");

                                            // 如果容器尺寸为 0，尝试强制更新容器布局后再获取
                                            if (containerWidth <= 0 || containerHeight <= 0) {
                                                LogFacade.warn(
                                                        StringDecoder._se_v1("")
                                                                + containerWidth
                                                                + sizeSeparator
                                                                + containerHeight
                                                                + StringDecoder._se_v1(""));
                                                // 强制更新容器布局
                                                container.requestLayout();
                                                // requestLayout and forceLayout only schedule a pass
                                                // and do not run one, so the width and height read
                                                // just after are unchanged; the display fallback
                                                // below then applies.
                                                container.forceLayout();
                                                // 获取更新后的容器尺寸
                                                containerWidth = container.getWidth();
                                                containerHeight = container.getHeight();
                                                LogFacade.info(
                                                        StringDecoder._se_v1("")
                                                                + containerWidth
                                                                + sizeSeparator
                                                                + containerHeight);
                                            }

                                            // 如果容器尺寸仍然为 0，使用屏幕尺寸
                                            if (containerWidth <= 0 || containerHeight <= 0) {
                                                // The display size fills in when either dimension is
                                                // still 0. For example, a container reporting 0 by
                                                // 1920 is replaced by the full display size, 1080 by
                                                // 2340 on such a screen.
                                                DisplayMetrics metrics =
                                                        getContext()
                                                                .getResources()
                                                                .getDisplayMetrics();
                                                containerWidth = metrics.widthPixels;
                                                containerHeight = metrics.heightPixels;
                                                LogFacade.info(
                                                        StringDecoder._se_v1("")
                                                                + containerWidth
                                                                + sizeSeparator
                                                                + containerHeight);
                                            } else {
                                                LogFacade.info(
                                                        StringDecoder._se_v1("")
                                                                + containerWidth
                                                                + sizeSeparator
                                                                + containerHeight);
                                            }

                                            // The task path is used directly as a file path. No
                                            // existence check stops playback here;
                                            // videoFile.exists() is only logged further down.
                                            File videoFile = new File(task.path());

                                            // 设置 anim 为容器大小并居中
                                            FrameLayout.LayoutParams params =
                                                    new FrameLayout.LayoutParams(
                                                            containerWidth, containerHeight);
                                            params.gravity = android.view.Gravity.CENTER;
                                            anim.setLayoutParams(params);

                                            final int finalContainerWidth = containerWidth;
                                            final int finalContainerHeight = containerHeight;

                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + containerWidth
                                                            + heightLabel
                                                            + containerHeight);

                                            anim.setBackgroundColor(
                                                    android.graphics.Color.TRANSPARENT);
                                            anim.setVisibility(View.VISIBLE);
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                            // 确保 anim 被正确添加到 container 中
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + container.getChildCount());
                                            LogFacade.info(
                                                    new StringBuilder().append(StringDecoder._se_v1("")).append(anim.getParent() != null).toString());
                                            // addView runs only when the container is not already
                                            // the parent, because adding a view that already has a
                                            // parent throws IllegalStateException.
                                            if (anim.getParent() != container) {
                                                container.addView(anim);
                                                LogFacade.info(
                                                        StringDecoder._se_v1(""));
                                            } else {
                                                LogFacade.info(
                                                        StringDecoder._se_v1(""));
                                            }
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + container.getChildCount());
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + anim.isAttachedToWindow());

                                            // 刷新容器与 anim 的布局和绘制
                                            container.requestLayout();
                                            container.invalidate();
                                            anim.requestLayout();
                                            anim.invalidate();
                                            // The pre-draw listener fires once before the next
                                            // frame, logs whether anim is in a window and removes
                                            // itself. Returning true lets that frame draw.
                                            if (container.getViewTreeObserver().isAlive()) {
                                                container.getViewTreeObserver()
                                                        .addOnPreDrawListener(
                                                                new ViewTreeObserver
                                                                        .OnPreDrawListener() {
                                                                    @Override
                                                                    public boolean onPreDraw() {
                                                                        container
                                                                                .getViewTreeObserver()
                                                                                .removeOnPreDrawListener(
                                                                                        this);
                                                                        LogFacade.info(
                                                                                StringDecoder._se_v1("")
                                                                                        + anim.isAttachedToWindow());
                                                                        return true;
                                                                    }
                                                                });
                                            }
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));

                                            // A further post puts measurement and startPlay one
                                            // more main-loop turn later, after the addView and
                                            // layout requests above.
                                            new Handler(Looper.getMainLooper())
                                                    .post(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // 强制重新 layout 和 measure，确保大小立即生效
                                                                    anim.requestLayout();
                                                                    anim.forceLayout();
                                                                    // This repeats the exact measure and layout done in
                                                                    // onVideoConfigReady, forcing anim's frame to the
                                                                    // chosen size just before playback starts.
                                                                    int widthSpec =
                                                                            View.MeasureSpec.makeMeasureSpec(
                                                                                    finalContainerWidth,
                                                                                    View.MeasureSpec.EXACTLY);
                                                                    int heightSpec =
                                                                            View.MeasureSpec.makeMeasureSpec(
                                                                                    finalContainerHeight,
                                                                                    View.MeasureSpec.EXACTLY);
                                                                    anim.measure(widthSpec, heightSpec);
                                                                    anim.layout(
                                                                            0,
                                                                            0,
                                                                            finalContainerWidth,
                                                                            finalContainerHeight);

                                                                    String sizePrefix = StringDecoder._se_v1("");
                                                                    int measuredWidth = anim.getWidth();
                                                                    String sizeLabel = StringDecoder._se_v1("");
                                                                    LogFacade.info(
                                                                            sizePrefix
                                                                                    + measuredWidth
                                                                                    + sizeLabel
                                                                                    + anim.getHeight());

                                                                    LogFacade.info(
                                                                            StringDecoder._se_v1(""));
                                                                    LogFacade.info(
                                                                            StringDecoder._se_v1("")
                                                                                    + anim.getWidth()
                                                                                    + sizeLabel
                                                                                    + anim.getHeight()
                                                                                    + StringDecoder._se_v1("")
                                                                                    + anim.getVisibility()
                                                                                    + StringDecoder._se_v1("")
                                                                                    + anim.isAttachedToWindow()
                                                                                    + StringDecoder._se_v1("")
                                                                                    + anim.hasWindowFocus());

                                                                    // 检查 container 的窗口状态
                                                                    LogFacade.info(
                                                                            StringDecoder._se_v1(""));
                                                                    LogFacade.info(
                                                                            StringDecoder._se_v1("")
                                                                                    + container.isAttachedToWindow());
                                                                    LogFacade.info(
                                                                            new StringBuilder().append(StringDecoder._se_v1("")).append(container.getWindowToken() != null).toString());
                                                                    LogFacade.info(
                                                                            new StringBuilder().append(StringDecoder._se_v1("")).append(anim.getWindowToken() != null).toString());
                                                                    LogFacade.info(
                                                                            new StringBuilder().append(StringDecoder._se_v1("")).append(anim.getParent() != null).toString());
                                                                    LogFacade.info(
                                                                            new StringBuilder().append(StringDecoder._se_v1("")).append(anim.getParent() == container).toString());

                                                                    // 如果 container 已 attach 但 anim 没有，尝试重新添加
                                                                    if (!anim.isAttachedToWindow()
                                                                            && container.isAttachedToWindow()) {
                                                                        LogFacade.warn(
                                                                                StringDecoder._se_v1(""));
                                                                        // This branch re-adds anim when the container is in
                                                                        // a window but anim is not. If anim is already a
                                                                        // child it is removed first, because addView on a
                                                                        // view with a parent throws.
                                                                        if (anim.getParent() == container) {
                                                                            container.removeView(anim);
                                                                            LogFacade.info(
                                                                                    StringDecoder._se_v1(""));
                                                                        }
                                                                        container.addView(anim);
                                                                        LogFacade.info(
                                                                                new StringBuilder()
                                                                                        .append(StringDecoder._se_v1(""))
                                                                                        .append(anim.isAttachedToWindow())
                                                                                        .append(StringDecoder._se_v1(""))
                                                                                        .append(anim.getWindowToken() != null)
                                                                                        .toString());
                                                                    }

                                                                    // Playback of the file starts here. Completion and
                                                                    // failure come back through the listener set earlier
                                                                    // in this method.
                                                                    anim.startPlay(videoFile);
                                                                    LogFacade.info(
                                                                            StringDecoder._se_v1(""));
                                                                    // 下一帧再记录大小
                                                                    new Handler(Looper.getMainLooper())
                                                                            .post(
                                                                                    new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            LogFacade.info(
                                                                                                    StringDecoder._se_v1("")
                                                                                                            + anim.getWidth()
                                                                                                            + StringDecoder._se_v1("")
                                                                                                            + anim.getHeight());
                                                                                        }
                                                                                    });
                                                                    // 如果尺寸仍为 0，按容器大小重新布局并再次播放
                                                                    if (anim.getWidth() <= 0
                                                                            || anim.getHeight() <= 0) {
                                                                        LogFacade.warn(
                                                                                StringDecoder._se_v1(""));
                                                                        // On this path anim still had no frame right after
                                                                        // startPlay. Bounds are then forced twice, first
                                                                        // through measure and layout with the same sizes,
                                                                        // then with setLeft, setTop, setRight and setBottom,
                                                                        // and startPlay is called again on the same file.
                                                                        FrameLayout.LayoutParams retryParams =
                                                                                new FrameLayout.LayoutParams(
                                                                                        finalContainerWidth,
                                                                                        finalContainerHeight);
                                                                        retryParams.gravity = android.view.Gravity.CENTER;
                                                                        anim.setLayoutParams(retryParams);
                                                                        // 强制更新容器布局
                                                                        if (container != null) {
                                                                            container.requestLayout();
                                                                            container.forceLayout();
                                                                        }
                                                                        // 重新 measure 和 layout
                                                                        int retryWidthSpec =
                                                                                View.MeasureSpec.makeMeasureSpec(
                                                                                        finalContainerWidth,
                                                                                        View.MeasureSpec.EXACTLY);
                                                                        int retryHeightSpec =
                                                                                View.MeasureSpec.makeMeasureSpec(
                                                                                        finalContainerHeight,
                                                                                        View.MeasureSpec.EXACTLY);
                                                                        anim.measure(retryWidthSpec, retryHeightSpec);
                                                                        anim.layout(
                                                                                0,
                                                                                0,
                                                                                finalContainerWidth,
                                                                                finalContainerHeight);
                                                                        LogFacade.info(
                                                                                StringDecoder._se_v1("")
                                                                                        + anim.getWidth()
                                                                                        + sizeLabel
                                                                                        + anim.getHeight());
                                                                        LogFacade.warn(
                                                                                StringDecoder._se_v1(""));
                                                                        // 直接设置视图边界
                                                                        try {
                                                                            // The setters change the frame directly without a
                                                                            // layout pass. The next layout the parent runs sets
                                                                            // the bounds again from its own measurement.
                                                                            anim.setLeft(0);
                                                                            anim.setTop(0);
                                                                            anim.setRight(finalContainerWidth);
                                                                            anim.setBottom(finalContainerHeight);
                                                                            LogFacade.info(
                                                                                    StringDecoder._se_v1("")
                                                                                            + anim.getWidth()
                                                                                            + sizeLabel
                                                                                            + anim.getHeight());
                                                                        } catch (Exception e) {
                                                                            LogFacade.error(
                                                                                    StringDecoder._se_v1(""),
                                                                                    e);
                                                                        }
                                                                        LogFacade.info(
                                                                                StringDecoder._se_v1(""));
                                                                        anim.startPlay(videoFile);
                                                                        LogFacade.info(
                                                                                StringDecoder._se_v1(""));
                                                                    }
                                                                }
                                                            });
                                            // From here to the delayed check, the code only logs
                                            // the geometry and layout params of the container, up
                                            // to five ancestors and anim, apart from the z-order
                                            // changes.
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + container.getX()
                                                            + yLabel
                                                            + container.getY()
                                                            + widthLabel
                                                            + container.getWidth()
                                                            + heightLabel
                                                            + container.getHeight()
                                                            + visibilityLabel
                                                            + container.getVisibility()
                                                            + StringDecoder._se_v1("")
                                                            + container.getAlpha());
                                            // 检查 LayoutParams
                                            ViewGroup.LayoutParams lp =
                                                    container.getLayoutParams();
                                            if (lp != null) {
                                                LogFacade.info(
                                                        StringDecoder._se_v1("") + lp.width
                                                                + heightLabel + lp.height
                                                                + StringDecoder._se_v1("")
                                                                + lp.getClass().getSimpleName());
                                            } else {
                                                LogFacade.warn(
                                                        StringDecoder._se_v1(""));
                                            }
                                            // 检查最多 5 层父容器
                                            ViewParent parent = container.getParent();
                                            int parentCount = 0;
                                            // Walks at most five ancestors. parentCount ends at 0
                                            // only when the container has no parent at all, which
                                            // is the case warned about below.
                                            while (parent != null && parentCount < 5) {
                                                String nameSeparator = StringDecoder._se_v1("");
                                                String levelPrefix = StringDecoder._se_v1("");
                                                if (parent instanceof View) {
                                                    View parentView = (View) parent;
                                                    LogFacade.info(
                                                            levelPrefix
                                                                    + parentCount
                                                                    + nameSeparator
                                                                    + parent.getClass().getSimpleName()
                                                                    + widthLabel
                                                                    + parentView.getWidth()
                                                                    + heightLabel
                                                                    + parentView.getHeight()
                                                                    + visibilityLabel
                                                                    + parentView.getVisibility());
                                                } else {
                                                    LogFacade.info(
                                                            levelPrefix
                                                                    + parentCount
                                                                    + nameSeparator
                                                                    + parent.getClass().getSimpleName()
                                                                    + StringDecoder._se_v1(""));
                                                }
                                                parent = parent.getParent();
                                                parentCount++;
                                            }
                                            if (parentCount == 0) {
                                                LogFacade.warn(
                                                        StringDecoder._se_v1(""));
                                            }
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + anim.getX()
                                                            + yLabel
                                                            + anim.getY()
                                                            + widthLabel
                                                            + anim.getWidth()
                                                            + heightLabel
                                                            + anim.getHeight()
                                                            + visibilityLabel
                                                            + anim.getVisibility());
                                            LogFacade.info(
                                                    StringDecoder._se_v1("") + task.path());
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + videoFile.exists());
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + videoFile.length()
                                                            + StringDecoder._se_v1(""));
                                            // 确保容器在最前面，避免被其他视图遮挡
                                            container.bringToFront();
                                            anim.bringToFront();

                                            // 提高容器与 anim 的 Z 值
                                            container.setZ(1000.0f);
                                            // Z adds to draw order among siblings of the same
                                            // parent: 1000 lifts the container above siblings at
                                            // the default Z of 0, and 1001 keeps anim above the
                                            // container's other children.
                                            anim.setZ(1001.0f);
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));

                                            // 延迟检查播放状态
                                            new Handler(Looper.getMainLooper())
                                                    .postDelayed(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    LogFacade.info(
                                                                            StringDecoder._se_v1("")
                                                                                    + anim.getWidth()
                                                                                    + StringDecoder._se_v1("")
                                                                                    + anim.getHeight()
                                                                                    + StringDecoder._se_v1("")
                                                                                    + anim.getVisibility()
                                                                                    + StringDecoder._se_v1("")
                                                                                    + anim.getAlpha());
                                                                }
                                                            },
                                                            100);
                                        } catch (Exception e) {
                                            LogFacade.error(
                                                    StringDecoder._se_v1(""), e);
                                            // Any exception in this main-thread block fails the
                                            // task with the exception message appended to a
                                            // StringDecoder reason.
                                            onPlayFailed(
                                                    task,
                                                    StringDecoder._se_v1("")
                                                            + e.getMessage());
                                        }
                                    }
                                });
            } else {
                // Reached only when container is null: nothing is added and the task fails with a
                // StringDecoder reason.
                LogFacade.warn(
                        new StringBuilder().append(StringDecoder._se_v1("")).append(container).append(StringDecoder._se_v1("")).append(anim.getParent() != null).toString());
                failTask(task, StringDecoder._se_v1(""));
            }
        } catch (Exception e) {
            // A failure in the synchronous setup above, before anything is posted, fails the task
            // with the exception message.
            LogFacade.error(StringDecoder._se_v1(""), e);
            failTask(task, StringDecoder._se_v1("") + e.getMessage());
        }
    }

    /**
     * The ImageView is built on the calling loop thread, and showImageFile, which changes the
     * container, is posted to the main thread. Without a context no view can be built, so the task
     * goes to startDelayedRetry and is reported as finished after the delay instead of failed.
     */
    public final void loadImageTask(PlayTask task) {
        LogFacade.debug(
                StringDecoder._se_v1("") + task.path());
        LogFacade.debug(
                StringDecoder._se_v1(""));
        try {
            if (context != null) {
                ImageView imageView = new ImageView(context);
                LogFacade.debug(
                        StringDecoder._se_v1("") + task.path());
                new Handler(Looper.getMainLooper())
                        .post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showImageFile(task, imageView);
                                    }
                                });
            } else {
                LogFacade.warn(
                        StringDecoder._se_v1(""));
                startDelayedRetry(task);
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
            failTask(task, StringDecoder._se_v1("") + e.getMessage());
        }
    }

    public final void showImageFile(PlayTask task, ImageView imageView) {
        // Runs on the main thread through loadImageTask's post. The whole file is decoded from one
        // FileInputStream, which is closed right after decode returns. A missing file or a null
        // decode result fails the task before anything is shown.
        try {
            File file = new File(task.path());
            if (!file.exists()) {
                LogFacade.error(
                        StringDecoder._se_v1("") + task.path());
                failTask(task, StringDecoder._se_v1(""));
                return;
            }
            FileInputStream fis = new FileInputStream(file);
            FrameDecoder decoder = FrameDecoder.create(1);
            DecodedAnim anim = decoder.decode(fis);
            fis.close();
            if (anim == null) {
                LogFacade.error(
                        StringDecoder._se_v1(""));
                failTask(task, StringDecoder._se_v1(""));
                return;
            }
            // The drawable is tagged with task.label(), set to one loop and given a
            // PostDelayedListener that holds this player and the task.
            FrameDrawable drawable = new FrameDrawable(anim);
            drawable.setTag(task.label());
            drawable.setLoopCount(1);
            LogFacade.debug(
                    StringDecoder._se_v1("") + task.label());
            drawable.setListener(new PostDelayedListener(this, task));
            imageView.setImageDrawable(drawable);

            // 设置 centerCrop 属性
            if (task.isCenterCrop()) {
                // centerCrop from enqueue picks CENTER_CROP, which fills the view and cuts off
                // what overflows. Otherwise FIT_CENTER shows the whole image, with empty bands
                // where the aspect ratios differ.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
            }

            // 将 ImageView 添加到容器中
            if (container != null && imageView.getParent() == null) {
                // The ImageView was just built in loadImageTask, so its parent is null and it is
                // added at full size. Only a null container skips the add, and the drawable is
                // still started in that case.
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                container.addView(imageView);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
            } else {
                LogFacade.warn(
                        StringDecoder._se_v1(""));
            }

            drawable.start();
            LogFacade.debug(
                    StringDecoder._se_v1(""));
            // lastView and the fixed cache key point at the newest image, which is what
            // stopPlayback and clearImageView remove. The task-id entry is the one finishTask uses
            // to remove this particular image.
            lastView = imageView;
            cache.put(StringDecoder._se_v1(""), imageView);
            cache.put(task.id(), imageView);
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
            failTask(task, StringDecoder._se_v1("") + e.getMessage());
        }
    }

    // =====================
    // 清除SVGA
    // =====================

    /** 清理 SVGA View（在主线程完成停播） */
    public final void clearSvga() {
        // Does nothing unless the container exists and svgaView is a real SVGAImageView. The
        // removal itself runs later on the main thread in removeSvgaView.
        if (container != null && svgaView instanceof com.opensource.svgaplayer.SVGAImageView) {
            new Handler(Looper.getMainLooper())
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    removeSvgaView();
                                }
                            });
        }
    }

    /** 在主线程中移除 SVGA View */
    public final void removeSvgaView() {
        // svgaView is cast without a type check. Within this class it is reached only through
        // clearSvga, which has already tested the type, and a failed cast would be caught and
        // logged.
        try {
            com.opensource.svgaplayer.SVGAImageView view =
                    (com.opensource.svgaplayer.SVGAImageView) svgaView;
            view.v();
            view.h();

            // 从父容器移除
            if (view.getParent() == container) {
                // The view is removed only when the container is its direct parent; a view held by
                // another parent, or by none, stays where it is.
                container.removeView(view);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
    }

    /**
     * Posts the detach to the main thread. There the container is taken off its parent, emptied of
     * every child view and given fresh MATCH_PARENT params. The container object is kept, so a
     * later attachContainer can hang the same one again.
     */
    public final void detachContainer() {
        if (container != null) {
            new Handler(Looper.getMainLooper())
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LogFacade.info(
                                                StringDecoder._se_v1(""));

                                        // 从父容器移除
                                        if (getContainer().getParent() != null) {
                                            ((ViewGroup) getContainer().getParent())
                                                    .removeView(getContainer());
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                        }

                                        // 清理容器内所有视图
                                        getContainer().removeAllViews();
                                        LogFacade.info(
                                                StringDecoder._se_v1(""));
                                        // 重置容器布局参数
                                        FrameLayout.LayoutParams params =
                                                new FrameLayout.LayoutParams(
                                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                                        FrameLayout.LayoutParams.MATCH_PARENT);
                                        getContainer().setLayoutParams(params);
                                        LogFacade.info(
                                                StringDecoder._se_v1(""));

                                    } catch (Exception e) {
                                        LogFacade.error(
                                                StringDecoder._se_v1(""), e);
                                    }
                                }
                            });
        }
    }

    // =====================
    // 停止 animView 并清除
    // =====================

    /** 停止当前的 animView 播放 */
    public void stopAnimation() {
        LogFacade.debug(
                StringDecoder._se_v1(""));
        // This also empties the task queue, so queued tasks of every type are dropped without any
        // report. Only the AnimView is stopped here; SVGA and image views are left for
        // stopPlayback.
        try {
            // 清空队列中的任务
            taskQueue.clear();
            // 停止当前正在播放的动画
            if (animView instanceof AnimView) {
                ((AnimView) animView).stopPlay();
                // removeAnimView reads animView at once and captures it before posting, so it has
                // to run before the field is set to null below. In the opposite order, the
                // instanceof check would fail and the view would stay in place.
                removeAnimView();
                LogFacade.info(
                        StringDecoder._se_v1(""));
                // 移除缓存
                animView = null;
                cache.remove(StringDecoder._se_v1(""));
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
    }

    /** 停止当前所有播放（SVGA、图片、AnimView） */
    public void stopPlayback(String reason) {
        // Stops in three stages, SVGA first, then the newest image, then the AnimView. It records
        // whether any stage ran only for the final log line. Unlike stopAnimation, it leaves the
        // queue and task state untouched and sends no report.
        LogFacade.warn(
                StringDecoder._se_v1("") + reason + StringDecoder._se_v1("")
                        + Thread.currentThread().getName());
        boolean stopped = false;
        try {
            // 1. 停止 SVGA 播放并移除视图
            if (svgaView instanceof com.opensource.svgaplayer.SVGAImageView) {
                com.opensource.svgaplayer.SVGAImageView sview =
                        (com.opensource.svgaplayer.SVGAImageView) svgaView;
                // The SVGA stage runs only when sview.k() returns true.
                if (sview.k()) {
                    LogFacade.warn(
                            StringDecoder._se_v1(""));
                    // 只有在主线程才能直接操作，否则用 postAtFrontOfQueue
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        sview.v();
                        sview.h();
                    } else {
                        // postAtFrontOfQueue puts these calls ahead of messages already waiting on
                        // the main thread, so they run before the removal that clearSvga posts
                        // next with an ordinary post.
                        new Handler(Looper.getMainLooper())
                                .postAtFrontOfQueue(
                                        () -> {
                                            sview.v();
                                            sview.h();
                                        });
                    }
                    clearSvga();
                    stopped = true;
                }
            }
            // 2. 移除图片视图
            if (lastView instanceof View) {
                // A bare Object in lastView skips this stage. Only the newest image is removed;
                // older ImageViews in the container are not touched here.
                LogFacade.warn(
                        StringDecoder._se_v1(""));
                clearImageView();
                stopped = true;
            }
            // 3. 停止并移除 AnimView
            if (animView instanceof AnimView) {
                LogFacade.warn(
                        StringDecoder._se_v1(""));
                AnimView av = (AnimView) animView;
                // 确保在主线程中调用 stopPlay
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    try {
                        LogFacade.warn(
                                StringDecoder._se_v1(""));
                        av.stopPlay();
                        LogFacade.warn(
                                StringDecoder._se_v1(""));
                    } catch (Exception e) {
                        LogFacade.error(StringDecoder._se_v1(""), e);
                    }
                } else {
                    // Off the main thread, stopPlay is queued at the front of the main queue,
                    // ahead of the removal that stopAndRemoveAnim posts right after it.
                    new Handler(Looper.getMainLooper())
                            .postAtFrontOfQueue(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (av != null) {
                                                    LogFacade.warn(
                                                            StringDecoder._se_v1(""));
                                                    av.stopPlay();
                                                    LogFacade.warn(
                                                            StringDecoder._se_v1(""));
                                                }
                                            } catch (Exception e) {
                                                LogFacade.error(
                                                        StringDecoder._se_v1(""),
                                                        e);
                                            }
                                        }
                                    });
                }
                // stopAndRemoveAnim stops the view again and takes it off its parent. animView
                // itself keeps pointing at the view afterwards.
                stopAndRemoveAnim();
                stopped = true;
            }
            if (stopped) {
                LogFacade.warn(
                        StringDecoder._se_v1("") + reason);
            } else {
                LogFacade.warn(
                        StringDecoder._se_v1(""));
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1("") + reason, e);
        }
    }

    /** 清理 animView 资源 */
    public final void removeAnimView() {
        // Captures the current AnimView now and posts its removal. The runnable removes it from
        // the container if that is its parent, or else from whatever ViewGroup holds it, then
        // stops it and hides it with GONE.
        if (animView instanceof AnimView) {
            AnimView anim = (AnimView) animView;

            // 切到主线程执行
            new Handler(Looper.getMainLooper())
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LogFacade.info(
                                                StringDecoder._se_v1(""));

                                        // 从容器移除
                                        if (anim != null
                                                && getContainer() != null
                                                && anim.getParent() == getContainer()) {
                                            getContainer().removeView(anim);
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                        } else if (anim != null && anim.getParent() != null) {
                                            ((ViewGroup) anim.getParent()).removeView(anim);
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                        }

                                        // 重置状态
                                        if (anim != null) {
                                            anim.stopPlay();
                                            anim.setVisibility(View.GONE);
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                        }
                                    } catch (Exception e) {
                                        LogFacade.error(
                                                StringDecoder._se_v1(""), e);
                                    }
                                }
                            });
        }
    }

    /** 停止并移除 AnimView */
    public final void stopAndRemoveAnim() {
        // Same capture-and-post pattern as removeAnimView, but the view is removed from any parent
        // it has, then stopped and set to GONE. finishTask and stopPlayback both call it.
        if (animView instanceof AnimView) {
            AnimView anim = (AnimView) animView;
            // 切到主线程执行
            new Handler(Looper.getMainLooper())
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LogFacade.info(
                                                StringDecoder._se_v1(""));
                                        // 从父容器移除
                                        if (anim != null && anim.getParent() != null) {
                                            ViewGroup parent = (ViewGroup) anim.getParent();
                                            LogFacade.info(
                                                    StringDecoder._se_v1("")
                                                            + parent.getClass().getName());
                                            parent.removeView(anim);
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                        } else if (anim != null) {
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                        }
                                        // 停止播放
                                        if (anim != null) {
                                            anim.stopPlay();
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                            anim.setVisibility(View.GONE);
                                            LogFacade.info(
                                                    StringDecoder._se_v1(""));
                                        }
                                    } catch (Exception e) {
                                        LogFacade.error(
                                                StringDecoder._se_v1(""), e);
                                    }
                                }
                            });
        }
    }

    public final void clearImageView() {
        // Skips when the container is null or lastView is not a View; otherwise it posts
        // removeImageView to the main thread.
        if (container != null && lastView instanceof View) {
            new Handler(Looper.getMainLooper())
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    removeImageView();
                                }
                            });
        }
    }

    public final void removeImageView() {
        try {
            // Within this class it is reached only through clearImageView, which has checked that
            // lastView is a View. It reads lastView again at run time, so it removes whatever
            // image is newest when it runs.
            View imgView = (View) lastView;
            // Only a direct child of the container is removed; an image held by any other parent
            // stays.
            if (imgView.getParent() == container) {
                container.removeView(imgView);
                LogFacade.debug(
                        StringDecoder._se_v1(""));
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
    }

    /** 设置activity */
    public void setActivity(Activity activity) {
        LogFacade.info(
                new StringBuilder().append(StringDecoder._se_v1("")).append(activity != null ? activity.getClass().getName() : StringDecoder._se_v1("")).toString());
        // Only stores the reference. The log above prints the activity's class name, or a
        // StringDecoder fallback string for null.
        this.activity = activity;
    }

    /** 在新线程中等待后结束任务 */
    public final void startDelayedRetry(PlayTask task) {
        // The two-second wait happens on a new thread, so the loop thread goes back to take() at
        // once. The thread is not kept anywhere, so release does not interrupt it.
        new Thread(() -> retryAfterDelay(task)).start();
    }

    /** 等待 2 秒后将任务标记为完成 */
    public final void retryAfterDelay(PlayTask task) {
        try {
            // After 2000 ms the task is reported as finished through finishTask, without being
            // played or dispatched again. An interrupt during the sleep fails it instead.
            Thread.sleep(2000);
            finishTask(task);
        } catch (InterruptedException e) {
            // 如果线程被中断，标记任务为失败
            failTask(task, StringDecoder._se_v1(""));
        }
    }

    /** 通过反射从 PlayerController 取出对象并获取其视图，交给 attachContainer 挂载容器 */
    public final void attachContainerToHost() {
        // Finds the host view by reflection. A field declared on the manager's runtime class,
        // named by a StringDecoder string, is made accessible and read. Then a public no-argument
        // method on its value, also named that way, is called to get a View. getDeclaredField does
        // not search superclasses, while getMethod does find inherited public methods.
        try {
            PlayerManager controller = PlayerManager.getInstance();
            if (controller != null) {
                Field field =
                        controller.getClass().getDeclaredField(StringDecoder._se_v1(""));
                field.setAccessible(true);
                Object value = field.get(controller);

                if (value != null) {
                    LogFacade.info(
                            StringDecoder._se_v1(""));
                    Method viewGetter =
                            value.getClass().getMethod(StringDecoder._se_v1(""));
                    View hostView = (View) viewGetter.invoke(value);

                    // Only a ViewGroup result is attached. A null result is skipped here, and a
                    // non-View result fails the cast above; that and a missing field or method are
                    // only logged, leaving the container unattached.
                    if (hostView instanceof ViewGroup) {
                        attachContainer((ViewGroup) hostView);
                    }
                } else {
                    LogFacade.warn(
                            StringDecoder._se_v1(""));
                }
            }
        } catch (Exception e) {
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
    }

    /** 将容器 attach 到指定的父容器 */
    public void attachContainer(ViewGroup defaultParent) {
        // Adds and removes views, so it needs the main thread. In this class it is reached from
        // startAnimPlayback, which postPlay runs there. The caller learns nothing about success,
        // because every outcome is only logged.
        try {
            LogFacade.info(
                    StringDecoder._se_v1(""));
            LogFacade.info(
                    new StringBuilder().append(StringDecoder._se_v1("")).append(defaultParent != null ? defaultParent.getClass().getName() : StringDecoder._se_v1("")).toString());
            LogFacade.info(StringDecoder._se_v1("") + (defaultParent != null ? defaultParent.getChildCount() : 0));

            // A null container or a null target parent ends with a warning and no change.
            if (container == null || defaultParent == null) {
                LogFacade.warn(
                        StringDecoder._se_v1("") + container
                                + StringDecoder._se_v1("") + defaultParent);
                return;
            }

            // Three cases decide what happens before the add. With no parent it goes straight to
            // adding. With the same parent and a window token it returns early. With the same
            // parent but no token, or with a different parent, the container is removed first,
            // because addView on a child that has a parent throws.
            ViewParent parent = container.getParent();
            if (parent == null) {
                LogFacade.info(
                        StringDecoder._se_v1(""));
            } else if (parent == defaultParent) {
                // A window token exists only while the view is attached to a window, so it tells
                // an attached container apart from one that has this parent but is out of the
                // window.
                boolean isAttached = container.getWindowToken() != null;
                LogFacade.info(
                        StringDecoder._se_v1("") + isAttached);
                if (isAttached) {
                    LogFacade.info(
                            StringDecoder._se_v1(""));
                    return;
                } else {
                    LogFacade.warn(
                            StringDecoder._se_v1(""));
                    // 父容器没变但窗口未 attach，需要先移除然后重新添加
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(container);
                    }
                }
            } else {
                LogFacade.info(
                        StringDecoder._se_v1(""));
                LogFacade.info(
                        StringDecoder._se_v1("") + parent.getClass().getName());
                LogFacade.info(
                        StringDecoder._se_v1("") + defaultParent.getClass().getName());

                // 从旧父容器移除
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(container);
                    LogFacade.info(
                            StringDecoder._se_v1(""));
                }
            }

            // 透明背景
            container.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            // 使用 MATCH_PARENT 占据整个父容器
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            // The params are replaced with MATCH_PARENT on both axes before addView, so the
            // container fills the host whatever params it held before.
            container.setLayoutParams(params);

            // 将容器添加到父容器
            LogFacade.info(
                    StringDecoder._se_v1(""));
            // addView without an index appends the container at the end of the child list, so it
            // draws above earlier siblings that have the same Z.
            defaultParent.addView(container);
            LogFacade.info(
                    StringDecoder._se_v1("") + defaultParent.getChildCount());

            // 请求重新布局
            container.requestLayout();
            // Layout is only requested here. The width and height logged just after still show the
            // old values until a layout pass runs.
            defaultParent.requestLayout();
            LogFacade.info(
                    new StringBuilder()
                            .append(StringDecoder._se_v1(""))
                            .append(container.isAttachedToWindow())
                            .append(StringDecoder._se_v1(""))
                            .append((container.getWindowToken() != null))
                            .append(StringDecoder._se_v1(""))
                            .append(container.getWidth())
                            .append(StringDecoder._se_v1(""))
                            .append(container.getHeight())
                            .toString());
        } catch (Exception e) {
            // Failures are only logged, and startAnimPlayback goes on to add its view to the
            // container either way.
            LogFacade.error(StringDecoder._se_v1(""), e);
        }
    }
}
