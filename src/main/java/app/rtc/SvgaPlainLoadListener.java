/*
 * Takes the outcome of an SVGA load for one PlayTask and shows the animation in the owner's
 * overlay container. onParsed passes the parsed VideoItem to the main looper, where bindVideo puts
 * the view into the cleared container and applies the task's loop count and names. It then
 * installs the drawable and a callback that reports the finished animation to
 * OverlayPlayer.onPlayComplete. A load error, or any exception while binding, is reported through
 * OverlayPlayer.onPlayFailed instead.
 */
package app.rtc;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

import svga.DynamicEntity;
import svga.SvgaCallback;
import svga.SvgaDrawable;
import svga.SvgaLoader;
import svga.VideoItem;

import com.opensource.svgaplayer.SVGAImageView;

import playback.PlayTask;

public class SvgaPlainLoadListener implements SvgaLoader.LoadCallback {
	
	private final OverlayPlayer owner;
    private final PlayTask task;
    private final SVGAImageView view;

    public SvgaPlainLoadListener(OverlayPlayer owner, SVGAImageView drawable, PlayTask task) {
		this.owner = owner;
        this.view = drawable;
        this.task = task;
    }

    @Override
    public void onParsed(VideoItem video) {
        // bindVideo changes views, so it runs on the main thread through this post rather than on
        // the thread that delivered the parse result.
        new Handler(Looper.getMainLooper()).post(() -> bindVideo(view, task, video));
	}

    @Override
    public void onError() {
		LogFacade.error(StringDecoder.decode("").intern() +task.getName());
        OverlayPlayer.onPlayFailed(owner, task, StringDecoder.decode("").intern());
	}

    /**
     * Inner method, on UI-threads.
     */
    private void bindVideo(SVGAImageView anim, PlayTask task, VideoItem video) {
        try {
            // Both -1 values are MATCH_PARENT, so the animation fills the container.
            anim.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            // Clearing first makes this view the container's only child, dropping whatever an
            // earlier task left there.
            OverlayPlayer.getContainer(owner).removeAllViews();
            OverlayPlayer.getContainer(owner).addView(anim);
            LogFacade.debug(StringDecoder.decode("").intern());
            anim.setLoops(task.getLoops());
            LogFacade.debug(StringDecoder.decode("").intern() + task.getLoops());
            DynamicEntity entity = new DynamicEntity();
            String rawNames = task.getNames();
            // A null or blank name string skips this block and leaves the entity empty; otherwise
            // each piece is trimmed, and empty pieces add nothing.
            if (rawNames != null && !rawNames.trim().isEmpty()) {
                String[] nameList = rawNames.split(StringDecoder.decode("").intern());
                for (int i = 0; i < nameList.length; i++) {
                    String name = nameList[i].trim();
                    if (!name.isEmpty()) {
                        entity.add(true, name);
                        LogFacade.debug(StringDecoder.decode("").intern() + name);
                    }
                }
                // The logged count is the raw piece count, including pieces skipped as empty.
                LogFacade.debug(StringDecoder.decode("").intern() + nameList.length + StringDecoder.decode("").intern());
            }
            anim.setImageDrawable(new SvgaDrawable(video, entity));
            anim.s();
            LogFacade.debug(StringDecoder.decode("").intern() + task.getId());
            // The callback is attached after the drawable and the start call; only onFinished ends
            // the task, while repeats are just logged.
            anim.setCallback(new SvgaCallback() {
                @Override
                public void onFinished() {
                    LogFacade.debug(StringDecoder.decode("").intern() + task.getId());
                    OverlayPlayer.onPlayComplete(owner, task);
                }

                @Override
                public void onStep(int frame, double percent) {}

                @Override
                public void onRepeat() {
                    LogFacade.debug(StringDecoder.decode("").intern() + task.getId());
                }
            });

        } catch (Exception ex) {
            // Any exception from the binding steps becomes a failure report carrying the
            // exception's message.
            LogFacade.error(StringDecoder.decode("").intern(), ex);
            OverlayPlayer.onPlayFailed(owner, task, StringDecoder.decode("").intern() + ex.getMessage());
        }
    }
}
