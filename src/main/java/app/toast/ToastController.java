/*
 * Owns one LoadingToast and puts it into, or takes it out of, the activity's content view. In
 * showMessage, a toast that is not running gets a fresh config with the loading icon and the
 * message; then the keyboard is hidden, the view attached and the spinner started. A toast that is
 * already running only has its text replaced. The attached flag stops the view being added or
 * removed twice, and the view clears it itself when it leaves the window.
 */
package app.toast;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import apkmanager.stringen.v1.H9f741363;

import xyz.ipig.native_dialog.R;

public class ToastController {
	
	/**
	 * 动画时长
	 */
	public static long duration = 300;

	public final String tag = H9f741363._se_v1("").intern();

	public Handler handler;

	/**
	 * 该Helper的容器view
	 */
	public LoadingToast view;

	/**
	 * 用于取消键盘
	 */
	public InputMethodManager inputMethodManager;

	/**
	 * 该view 是否已经被attach到父容器view
	 */
	public boolean attached;

	/**
	 * 一旦pinned 则永远不会被隐藏
	 */
	public boolean pinned;

	/**
	 * 显示时候的动画
	 */
	public Animation showAnimation;

	/**
	 * hide时候的动画
	 */
	public Animation hideAnimation;

	/**
	 * 显示时候的动画
	 */
	public AnimationSet showSet;

	/**
	 * hide时候的动画
	 */
	public AnimationSet hideSet;

	public AnimationSet enterAnimation;

	public AlphaAnimation fadeAnimation;

	/**
	 * 承载view的父容器view
	 */
	public ViewGroup container;

	/**
	 * Constructor 做了必要的初始化
	 * @param activity 使用该helper的activity
	 */
	public ToastController(Activity activity) {
		this(ToastConfig.create(), activity);
	}

	public ToastController(ToastConfig config, Activity activity){
		// Views go into the frame that holds the activity's own layout, so the overlay sits on top
		// of it.
		container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		view = new LoadingToast(activity, config, this);
		buildAnimations(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
		inputMethodManager = (InputMethodManager) activity.getSystemService(H9f741363._se_v1("").intern());
		// A Handler built without a looper binds to the calling thread's looper, so the
		// constructor must run on a thread that has one.
		handler = new Handler();
	}

	/**
	 * 显示这个view
	 * @param animate 是否启用动画
	 */
	public final void attach(boolean animate) {
		if (!this.attached) {
			this.container.addView(this.view);
			this.attached = true;
			// The show animation plays only if the config, the stored animation and the caller all
			// allow it. showMessage sets showAnimation before calling attach.
			if (this.view.getConfig().animated && this.showAnimation != null && animate){
				this.view.startAnimation(this.showAnimation);
			}
		}
	}

	/** 
	 * 取消键盘
	 */
	public void hideKeyboard() {
		if (container != null) {
			this.inputMethodManager.hideSoftInputFromWindow(this.container.getWindowToken(), 0);
		}
	}

	public void dismiss() {
		// A pinned controller never removes its view, and dismissing while detached does nothing.
		if(this.attached && !this.pinned){
			this.container.removeView(view);
			this.attached=false;
		}
	}

	/**
	 * 建立动画效果
	 */
	public final void buildAnimations(int screenWidth, int screenHeight){
		this.showSet = new AnimationSet(true);

		// Shrinks from double size while fading in. The pivot is in pixels: a 1080 by 1920 screen
		// gives (540, 864).
		ScaleAnimation scale = new ScaleAnimation(2.0f, 1, 2.0f, 1, screenWidth * 0.5f, screenHeight* 0.45f);
		this.showSet.addAnimation(scale);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		this.showSet.addAnimation(alpha);
		this.showSet.setDuration(ToastController.duration);
		this.showSet.setFillAfter(false);
		this.showSet.setInterpolator(new DecelerateInterpolator());

		this.hideSet = new AnimationSet(true);
		ScaleAnimation scale2 = new ScaleAnimation(1, 2.0f, 1, 2.0f, screenWidth * 0.5f, screenHeight * 0.45f);
		AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
		// The set's setDuration below is applied to its children, so this 200 ms does not survive.
		alpha2.setDuration(200);
		this.hideSet.addAnimation(scale2);
		this.hideSet.addAnimation(alpha2);
		this.hideSet.setDuration(ToastController.duration);
		this.hideSet.setFillAfter(false);
		this.hideSet.setInterpolator(new AccelerateInterpolator());

		AlphaAnimation alpha3 = new AlphaAnimation(0, 1);
		ScaleAnimation scale3 = new ScaleAnimation(1, 1.0f, 1, 1, screenWidth * 0.5f, screenHeight * 0.5f);
		this.enterAnimation = new AnimationSet(true);
		this.enterAnimation.addAnimation(alpha3);
		this.enterAnimation.addAnimation(scale3);
		this.enterAnimation.setDuration(ToastController.duration);
		this.enterAnimation.setFillAfter(false);

		this.fadeAnimation = new AlphaAnimation(1, 0);
		this.fadeAnimation.setDuration(ToastController.duration);
		this.fadeAnimation.setFillAfter(false);
	}

	public void markDetached() {
		this.attached = false;
	}
	
	public void showMessage(String message, boolean animated) {
		this.showAnimation = showSet;
		this.hideAnimation = hideSet;
		// 102 is LoadingToast.RUNNING. Any other state rebuilds the config and reattaches,
		// including 0 for a fresh view and DISPOSED after detachment.
		if(view.getState()!=102) {
			ToastConfig config = ToastConfig.create();
			config.setIcon(R.drawable.ic_prompt_loading);
			config.setMessage(message);
			view.setConfig(config);
			this.hideKeyboard();
			this.attach(animated);
			view.showSpinner();
		} else {
			// Already showing: only the text changes, and setMessage triggers the redraw.
			view.setMessage(message);
		}
	}
}
