package app.rtc;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import app.log.LogFacade;

import frame.FrameDrawable;

import playback.PlayTask;

/**
 * Posts a {@link DelayedReady} step 100 ms after the frame drawable reports it is ready.
 *
 */
public class PostDelayedListener implements FrameDrawable.ReadyCallback {

	private final OverlayPlayer owner;
	private final PlayTask task;

	/**
	 * Creates a delayed launch hook.
	 *
	 */
	public PostDelayedListener(OverlayPlayer owner, PlayTask task) {
		this.owner = owner;
		this.task = task;
	}

	/**
	 *推迟 100ms 再执行 DelayedReady。
	 */
	@Override
	public void onReady(FrameDrawable container) {
		LogFacade.debug(StringDecoder.decode("").intern() + task.getId());
		new Handler(Looper.getMainLooper()).postDelayed(new DelayedReady(this), 100L);
	}


	/** Ends the task once the frames have played. */
	public static class DelayedReady implements Runnable {
		private final PostDelayedListener listener;

		public DelayedReady(PostDelayedListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			OverlayPlayer.onPlayComplete(listener.owner, listener.task);
		}
	}
}
