/*
 * ImageView that draws a dimmed full-view overlay with a dark rounded box holding a title and a
 * body line. It spins its icon inside the box by rotating the image matrix. ToastController adds
 * it to the content view and calls showSpinner, which loads the icon, records its centre and
 * starts an endlessly repeating animator. onDraw does nothing until onAttachedToWindow has created
 * the paints. onDetachedFromWindow stops the animator and tells the owner that the view is gone.
 */
package app.toast;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import apkmanager.stringen.v1.H9f741363;

public class LoadingToast extends ImageView {
	/** 
	 * 顶界box
	 */
	public RectF boxRect;

	/** 
	 * 状态
	 */
	public int state;

	/**
	 * 配置
	 */
	public ToastConfig config;

	/** 
	 * 顶界文字
	 */
	public Rect textBounds;

	/** 
	 * 顶界rect
	 */
	public RectF bounds;

	/**
	 * Half the icon drawable's minimum width and height, set in showSpinner. They serve as the
	 * rotation pivot, and doubled as the icon's vertical space in onDraw.
	 */
	public int centerX, centerY;

	/** 
	 * 点数
	 */
	public Dot[] dots = new Dot[0];

	/** 
	 * 画笔paint
	 */
	public Paint paint;

	/** 
	 * owner
	 */
	public ToastController owner;

	/** 
	 * 动画
	 */
	public ValueAnimator rotationAnimator;

	public Matrix matrix;

	/** 
	 * 绘制bitmap
	 */
	public Bitmap bitmap;

	/** 
	 * 画text的画笔
	 */
	public TextPaint textPaint;

	/** 
	 * 宽度
	 */
	public float minWidth;

	/** 
	 * 高度
	 */
	public float minHeight;

	/** 
	 * 密度
	 */
	public float density;

	/** 
	 * The entire size of the component
	 */
	public int viewWidth;
	public int viewHeight;

	/** 
	 * is spinning or not
	 */
	public boolean spinning;

	/**
	 * LoadingToast warp
	 * 
	 * @param activ  activ
	 * @param config config
	 * @param owner  owner
	 */
	public LoadingToast(Activity activ, ToastConfig config, ToastController owner) {
		super(activ);
		this.config = config;
		this.owner = owner;
		this.density = this.getResources().getDisplayMetrics().density;
	}

	public ToastConfig getConfig() {
		return config;
	}

	public int getState(){
		return this.state;
	}

	/** 
	 * initialise
	 */
	public final void initSizes() {
		if (textBounds == null) {
			textBounds = new Rect();
		}
		if (boxRect == null) {
			bounds = new RectF();
		}
		minWidth = 120 * density;
		minHeight = 44 * density;
	}

	public void setConfig(ToastConfig config){
		if(this.config != config){
			this.config = config;
		}
	}

	public void setMessage(String message) {
		config.setMessage(message);
		invalidate();
	}
	
	/** 
	 * 开始动画
	 */
	public void showSpinner(){
		if (this.state == 107){
			this.spinning = this.dots.length > 2;
		} else {
			this.spinning = false;
		}
		
		this.setImageDrawable(this.getResources().getDrawable(this.config.iconRes));
		// A drawable reporting 48 by 48 gives a pivot of (24, 24), its centre in its own
		// coordinates.
		centerX = getDrawable().getMinimumWidth()/2;
		centerY = getDrawable().getMinimumHeight()/2;
		System.out.println(centerX);
		System.out.println(centerY);

		startRotation();

		this.state = LoadingToast.RUNNING;
	}

	/**
	 * 动画不断旋转
	 */
	public final void startRotation() {
		// The matrix and animator are built once. Later calls only restart the existing animator
		// if it has stopped, so repeated shows do not stack listeners.
		if (matrix == null || rotationAnimator == null) {
			matrix = new Matrix();
			// Thirteen integer steps over 960 ms at linear speed, each worth 30 degrees. That is
			// one full turn per cycle, so the icon ticks about every 80 ms instead of turning
			// smoothly.
			rotationAnimator = ValueAnimator.ofInt(0, 12); // values from 0 to 12
			rotationAnimator.setDuration(960);
			rotationAnimator.setInterpolator(new LinearInterpolator());
			rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
			rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator updatedAnimation) {
						int value = (Integer) updatedAnimation.getAnimatedValue();
						matrix.setRotate(value * 30, centerX, centerY);
						setImageMatrix(matrix);
					}
				});
			// Start animation
			this.rotationAnimator.start();
		} else {
			// Continue animation
			if (!this.rotationAnimator.isRunning()) {
				this.rotationAnimator.start();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// setImageMatrix, used by the rotation listener, only takes effect with the MATRIX scale
		// type.
		this.setScaleType(ScaleType.MATRIX);
		if(textPaint == null){
			textPaint = new TextPaint();
			paint = new Paint();
		}
		this.initSizes();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(this.bitmap != null){
			this.bitmap.recycle();
		}
		this.bitmap = null;
		if(this.rotationAnimator != null){
			this.rotationAnimator.cancel();
		}
		this.rotationAnimator = null;
		this.dots = null;
		// Clearing the owner's attached flag means its next attach adds this view again.
		this.owner.markDetached();
		this.state = LoadingToast.DISPOSED;
	}

	@Override
	public void onDraw(Canvas canvasBase) {
		if(this.paint == null){ return; }
		if(this.viewWidth == 0){
			this.viewWidth = this.getWidth();
			this.viewHeight = this.getHeight();
		}
		this.paint.reset();
		this.paint.setAntiAlias(true);
		this.paint.setColor(config.color);
		this.paint.setAlpha(config.alpha);

		canvasBase.drawRect(0,0, this.viewWidth, this.viewHeight, this.paint);	// 绘制幕布
		// Element [1] of the split is the body, so a message without the separator throws
		// ArrayIndexOutOfBoundsException. The -1 limit keeps an empty body after a trailing
		// separator.
		String message = config.message.split(H9f741363._se_v1("").intern(), -1)[1];
		String top = config.message.split(H9f741363._se_v1("").intern())[0];

		float padding = this.config.padding * this.density;
		float corner = this.config.radius * this.density;

		this.paint.reset();
		this.paint.setColor(0xffffffff);
		this.paint.setStrokeWidth(1 * this.density);
		this.paint.setTextSize(config.textSize * this.density);
		this.paint.setAntiAlias(true);
		this.paint.getTextBounds(message, 0, message.length(),
				textBounds);
		float bitmapOffset = 2 * centerY ;
		// Width is the body width plus padding on both sides, never under 100 dp. At density 2
		// with padding 10 and 300 px of text: max(200, 300 + 40) = 340.
		float width = Math.max(100 * this.density, (textBounds.width() + padding * 2.0f)); // 拓展图文并茂框边长
		// Height is the text height plus three paddings plus the icon height. With the same
		// numbers, 30 px text and a 48 px icon give 30 + 60 + 48 = 138.
		float height = textBounds.height() + padding * 3.0f + bitmapOffset;

		float x = (viewWidth / 2) - (width / 2.0f);
		float y = (viewHeight / 2) - (height / 2.0f);

		// From here, drawing uses box coordinates, so boxRect starts at 0,0 while bounds keeps the
		// box position in view coordinates.
		canvasBase.translate(x,y);

		this.paint.reset();
		this.paint.setAntiAlias(true);
		this.paint.setColor(0xff000000);
		this.paint.setAlpha(180);

		if(this.bounds == null){ this.bounds = new RectF(); } 
		this.bounds.set(x, y, x+width, y+height);
		if(this.boxRect == null){ this.boxRect = new RectF(0,0,width,height); }
		this.boxRect.set(0,0,width,height);
		canvasBase.drawRoundRect(boxRect, corner, corner, this.paint);

		//绘制标题文字
		this.paint.reset();
		this.paint.setColor(0xffffffff);
		this.paint.setStrokeWidth(1 * this.density);
		this.paint.setTextSize(config.textSize * this.density);
		this.paint.setAntiAlias(true);

		this.paint.setTextAlign(Paint.Align.CENTER);
		// The title and body baselines use raw pixel offsets (-38 and +15) that density does not
		// scale, so they sit 53 px apart.
		canvasBase.drawText(top,width/2,bitmapOffset+padding*2.0f+textBounds.height()-38, this.paint);
		//内容文字
		this.paint.reset();
		this.paint.setColor(0xffffffff);
		this.paint.setStrokeWidth(1 * this.density);
		this.paint.setTextSize(config.textSize * this.density);
		this.paint.setAntiAlias(true);

		canvasBase.drawText(message,width/2,bitmapOffset+padding*2.0f+textBounds.height()-35+50,this.paint);
		// Shifts the origin so that ImageView.onDraw paints the rotating icon centred across the
		// box, one padding below its top.
		canvasBase.translate(width/2 - centerX, padding);
		super.onDraw(canvasBase);
	}

	/** 
	 * running状态
	 */
	public static final int RUNNING = 102;

	/** 
	 * 销毁状态
	 */
	public static final int DISPOSED = 104;
}
