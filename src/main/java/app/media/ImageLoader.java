/*
 * Loads images into ImageViews through Glide with at most three loads in flight, holds back a
 * second request for a url that is already loading, and sheds memory under pressure. A load call
 * first serves from a bitmap LRU cache or a weak-reference cache. Otherwise the request starts at
 * once or waits in a priority queue, and each finished, failed or skipped load calls
 * finishRequest, which frees the slot and pulls the next queued request. A started load goes
 * through the executor and back to the main thread before Glide runs. A daemon timer checks heap
 * headroom every minute and clears caches and low-priority queued work when headroom runs short.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * 通用图片加载器：任务合并、低内存优化
 */
public class ImageLoader {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed loader.
     */
    public static volatile ImageLoader instance;


    public final Context appContext;
    public final ThreadPoolManager executor;
    public final Handler mainHandler;

    public BitmapLruCache cache;
    /**
     * Maps a url to a WeakReference of a Bitmap. Entries whose bitmap was collected are dropped by
     * purgeClearedRefs and by getCachedBitmap.
     */
    public ConcurrentHashMap weakCache;
    /**
     * Guarded by synchronizing on the queue itself, because PriorityQueue is not thread-safe. It
     * is ordered by ImageRequest.compareTo.
     */
    public final PriorityQueue pendingRequests;
    /**
     * Counts requests submitted and not yet finished. load and processNext start new work only
     * while it is below 3.
     */
    public final AtomicInteger activeCount;
    /**
     * Holds urls with a load in flight; load queues a second request for the same url instead of
     * starting it.
     */
    public final Set loadingUrls;
    /**
     * Holds the latest url asked for per view. Weak keys let discarded views drop out, and doLoad
     * compares against it to skip stale requests.
     */
    public final Map viewUrls;

    public RequestOptions requestOptions;
    public Timer trimTimer;
    /**
     * Volatile because the executor thread writes it while other threads may read it; only
     * checkMemoryPressure changes it.
     */
    public volatile boolean lowMemory;

    public ImageLoader(Context context) {

        this.appContext = context.getApplicationContext();
        this.executor = ThreadPoolManager.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.initLruCache();
        this.weakCache = new ConcurrentHashMap();
        this.pendingRequests = new PriorityQueue();
        this.activeCount = new AtomicInteger(0);
        this.loadingUrls = Collections.synchronizedSet(new HashSet<>());
        this.viewUrls = Collections.synchronizedMap(new WeakHashMap());
        this.initOptions();
        this.startTrimTimer();
    }
    
    /**
     * Only the first call uses the context; later calls return the existing loader whatever
     * context they pass.
     */
    public static ImageLoader getInstance(Context ctx) {

        if (ImageLoader.instance == null) {
            synchronized (ImageLoader.class) {
                if (ImageLoader.instance == null) {
                    ImageLoader.instance = new ImageLoader(ctx);
                    
                }
            }
        }
        return ImageLoader.instance;
    }
    
    public final void initOptions() {
        // PREFER_RGB_565 asks Glide for two bytes per pixel instead of four where the image
        // allows, halving bitmap memory. RESOURCE keeps only the decoded, transformed result on
        // disk.
        this.requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .dontAnimate();
    }
    
    public final void initLruCache() {

    	// Takes an eighth of the heap limit, capped at 30 MB. A 256 MB limit gives 33,554,432
    	// bytes, so the 31,457,280-byte cap applies; a 192 MB limit gives 24 MB.
    	int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        this.cache = new BitmapLruCache(Math.min(maxMemory, 30 * 1024 * 1024));
    }

   public final void startTrimTimer() {
        // The timer is a daemon, so it does not keep the process alive. Its first run comes after
        // 60 seconds and then one every 60 seconds.
        this.trimTimer = new Timer(StringDecoder._se_v1("").intern(), true);
        this.trimTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ImageLoader.this.trimAsync();
            }
        }, 60000L, 60000L);
    }
    
    public final void trimAsync() {
        // Hands the work to the executor so the timer thread only schedules it.
        this.executor.executeSingle(() -> {
            this.logMemoryStats();
        });
       
    }
    

    public final void logMemoryStats() {
        // Purging first makes the weak cache size logged below count only live bitmaps.
        this.purgeClearedRefs();
        this.checkMemoryPressure();
        int mb = this.cache.entryCount() / 1024;
        int w = this.weakCache.size();
        int a = this.activeCount.get();
        String msg = String.format(StringDecoder._se_v1("").intern(), mb, w, a);
        Log.d(StringDecoder._se_v1("").intern(), msg);
    }
    
    public final void checkMemoryPressure() {
        Runtime rt = Runtime.getRuntime();
        // Headroom is the heap limit minus what is in use. With a 256 MB limit, 200 MB allocated
        // and 10 MB free, used is 190 MB and available is 66 MB, which is above the 50 MB
        // threshold.
        long used = rt.totalMemory() - rt.freeMemory();
        long available = rt.maxMemory() - used;
        boolean prev = this.lowMemory;
        this.lowMemory = available < 50L * 1024L * 1024L;

        String tag = StringDecoder._se_v1("").intern();
        // Acts only on transitions, so clearAll runs once when memory turns low instead of every
        // minute while it stays low.
        if (this.lowMemory && !prev) {
            Log.w(tag, StringDecoder._se_v1("").intern());
            this.clearAll();
        } else if (!this.lowMemory && prev) {
            Log.i(tag, StringDecoder._se_v1("").intern());
        }

        // Called on every check, so the pool size follows the current state even when there is no
        // transition.
        this.executor.adjustPoolSize(this.lowMemory);
     
    }
    
    public final void purgeClearedRefs() {
        this.weakCache.entrySet().removeIf((Predicate<Map.Entry>) e -> {
            WeakReference ref = (WeakReference)e.getValue();
            return ref == null || ref.get() == null;
        });
    }
    
    /**
     * Goes further than clearAll: it drops every queued request and all view bindings, and it also
     * wipes Glide's disk cache.
     */
    public void clearAllCaches() {

        this.cache.clear();
        this.weakCache.clear();
        synchronized(this.pendingRequests) {
            this.pendingRequests.clear();
        }

        this.viewUrls.clear();
        // Glide's memory clear must run on the main thread and its disk clear must not, hence the
        // split between the handler and the executor.
        this.mainHandler.post(() -> {
            this.clearMainMemory();
        });
        this.executor.executeWork(() -> {
            this.clearDiskCacheAsync();
        });
    }
    
    /**
     * Used under memory pressure. Queued requests with priority 5 or more survive, so with queued
     * priorities 7, 4 and 5 only the 4 is dropped.
     */
    public void clearAll() {
        this.clearLruCache();
        this.weakCache.clear();
        this.mainHandler.post(() -> {
            this.clearGlideMemory();
        });
        synchronized(this.pendingRequests) {
            this.pendingRequests.removeIf((Predicate<ImageRequest>) req -> req.priority < 5);
        }

        // Clearing loadingUrls lets a later load of the same url start instead of queuing behind a
        // load that may still be running. activeCount is left unchanged.
        this.loadingUrls.clear();
        System.gc(); 
     
    }
    
    public void clearLruCache() {

        if (this.cache != null) {
            this.cache.clear();
        }

    }
    
    public final void clearMainMemory() {
        Glide.get(this.appContext).clearMemory();
    }
    
    public final void clearGlideMemory() {
        Glide.get(this.appContext).clearMemory();
    }
    
    public final void clearDiskCacheAsync() {
        try {
           Glide.get(this.appContext).clearDiskCache();

        } catch (Exception e) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }

    }
    
    public void load(ImageView imageView, String url, int width, int height, boolean isCircle, int priority) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
           

            // Cancels the view's previous load first so a recycled view does not later show an
            // older url.
            this.cancelLoad(imageView);
            this.viewUrls.put(imageView, url);
            // A cache hit is set synchronously and never takes a slot.
            Bitmap bitmap = this.getCachedBitmap(url);
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
                return;
            }
            ImageRequest request = new ImageRequest(imageView, url, width, height, isCircle, priority);
            // A url that is loading already waits for that load to end.
            if (this.activeCount.get() < 3 && !this.loadingUrls.contains(url)) {
                this.submit(request);
            } else {
                synchronized(this.pendingRequests) {
                    this.pendingRequests.offer(request);
                    
                }
            }

        }
    }
    
    /**
     * Each path either takes a slot or calls processNext, so a dead request never stalls the
     * queue.
     */
    public final void submit(ImageRequest request) {
        if (request != null && request.isValid()) {
            ImageView imageView = (ImageView)request.viewRef.get();
            if (imageView == null) {
                this.processNext();
            } else {
                // The slot and url are claimed before the task is queued so that concurrent load
                // calls already see them.
                this.activeCount.incrementAndGet();
                this.loadingUrls.add(request.url);
                this.executor.executePriority(() -> {
                    this.postLoad(request);
                }, request.priority);
            }
        } else {
            this.processNext();
        }
    }
    
    public final void processNext() {
        // Dequeued requests are checked only for validity, not against loadingUrls; invalid ones
        // are discarded while polling.
        if (this.activeCount.get() < 3) {
            ImageRequest next;
            synchronized(this.pendingRequests) {
                do {
                    if (this.pendingRequests.isEmpty()) {
                        next = null;
                        break;
                    }
                    next = (ImageRequest)this.pendingRequests.poll();
                } while(next == null || !next.isValid());

            }
            if (next != null) {
                this.submit(next);
            }
        }

    }
    
    /**
     * The executor task only posts to the main handler because Glide's into must be called on the
     * main thread. The executor priority therefore orders when those posts happen.
     */
    public final void postLoad(ImageRequest request) {
        this.mainHandler.post(() -> {
            this.loadOnMain(request);
        });
    }
    
    public final void loadOnMain(ImageRequest request) {

        this.doLoad(request);
    }
    
    public final void doLoad(ImageRequest request) {
        ImageView imageView = (ImageView) request.viewRef.get();

        if (imageView == null) {
            this.finishRequest(request.url);
        } else {
            // Skips a view that was rebound to another url after this request was queued; the slot
            // is still released.
            String tag = (String)this.viewUrls.get(imageView);
            if (!request.url.equals(tag)) {
                this.finishRequest(request.url);
            } else {
                try {
                    RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(request.url).apply(this.requestOptions);
                    if (request.width > 0 && request.height > 0) {
                        builder = builder.override(request.width, request.height);
                    }

                    if (request.circle) {
                        builder = builder.circleCrop();
                    }


                    // From here the listener releases the slot when Glide reports success or
                    // failure.
                    builder.listener(new GlideRequestListener(request)).into(imageView);
                } catch (Exception e) {
                    String message = StringDecoder._se_v1("").intern() + request.url;
                    Log.e(StringDecoder._se_v1("").intern(), message, e);
                    this.finishRequest(request.url);
                }

            }
        }
    }
    
    /**
     * Checks the LRU cache first and then the weak cache. A live weak hit is copied back into the
     * LRU, and a cleared one is removed.
     */
    public final Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = (Bitmap)this.cache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        } else {
            WeakReference<Bitmap> weak = (WeakReference)this.weakCache.get(url);
            if (weak != null) {
                bitmap = (Bitmap)weak.get();
                if (bitmap == null || bitmap.isRecycled()) {
                    this.weakCache.remove(url);
                    return null;
                }

                this.cache.put(url, bitmap);
                return bitmap;
            }

            return null;
        }
    }
    
    public void cancelLoad(ImageView imageView) {
        if (imageView != null) {
            // Queued requests for this view are removed only when the view had a url recorded;
            // Glide's clear runs either way.
            String oldUrl = (String)this.viewUrls.remove(imageView);
            if (oldUrl != null) {
                synchronized(this.pendingRequests) {
                    this.pendingRequests.removeIf((Predicate<ImageRequest>) req -> (ImageView)req.viewRef.get() == imageView);
                }

            }

            try {
                Glide.with(imageView.getContext()).clear(imageView);
            } catch (Exception e) {
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }

        }
    }
    
    /**
     * Releases the slot, removes the url so later loads of it can start, and refills from the
     * queue.
     */
    public final void finishRequest(String url) {
        this.activeCount.decrementAndGet();
        this.loadingUrls.remove(url);
        this.processNext();
    }
    
    
    public static class ImageRequest implements Comparable {
        /**
         * Weak so a queued request does not keep a discarded view alive; isValid turns false once
         * the view is collected.
         */
        public final WeakReference viewRef;
        public final String url;
        public final int width;
        public final int height;
        public final boolean circle;
        public final int priority;
        public final long createdAt;

        public ImageRequest(ImageView view, String url, int width, int height, boolean circle, int priority) {
            this.viewRef = new WeakReference(view);
            this.url = url;
            this.width = width;
            this.height = height;
            this.circle = circle;
            this.priority = priority;
            this.createdAt = System.currentTimeMillis();
        }
        
        // Higher priority first, then older requests first
        public int compareTo(ImageRequest other) {
            // The reversed operands sort higher priority first. With this at 5 and other at 3,
            // Integer.compare(3, 5) gives -1, so this is polled first. Ties fall back to
            // createdAt.
            int cp = Integer.compare(other.priority, this.priority);
            return cp == 0 ? Long.compare(this.createdAt, other.createdAt) : cp;
        }
        
        public boolean isValid() {
            return this.viewRef.get() != null && !TextUtils.isEmpty(this.url);
        }

        @Override
        public int compareTo(Object o) {
            // Bridges the raw Comparable interface that PriorityQueue calls to the typed
            // comparison.
            return compareTo((ImageRequest) o);
        }
    }

    /**
     * Non-static so the callbacks can reach the loader's cache and finishRequest.
     */
    public class GlideRequestListener implements RequestListener {

        public final ImageRequest request;

        public GlideRequestListener(ImageRequest request) {
            this.request = request;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object o, Target target, boolean isFirstResource) {
            String message = StringDecoder._se_v1("").intern() + request.url;
            Log.w(StringDecoder._se_v1("").intern(), message, e);
            ImageLoader.this.finishRequest(request.url);
            return false; // 继续Glide默认处理
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return handleDrawable((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean handleDrawable(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            try {
                // Only BitmapDrawable results go into the LRU; other drawables still finish the
                // request.
                if (resource instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) resource).getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {

                        ImageLoader.this.cache.put(request.url, bmp);
                    }
                }
            } catch (Exception e) {
                String message = StringDecoder._se_v1("").intern() + request.url;
                Log.w(StringDecoder._se_v1("").intern(), message, e);
            }
            ImageLoader.this.finishRequest(request.url);
            // Returning false lets Glide put the resource into the target as usual.
            return false;
        }
    }

}
