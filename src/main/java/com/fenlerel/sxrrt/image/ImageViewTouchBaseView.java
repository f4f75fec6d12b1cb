/*
 * Displays a drawable through a combined matrix: the base matrix fits and centers the image, and
 * the supplementary matrix adds zoom, pan and rotation on top. A new drawable or a size change
 * rebuilds the base and clears the supplementary matrix. Every zoom, scroll and rotate edits only
 * the supplementary matrix, and center() then clamps the result and applies it.
 */
package com.fenlerel.sxrrt.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @ClassName:ImageViewTouchBaseView
 * @Description: 可缩放、平移、旋转的ImageView。基础矩阵让图片居中适应控件，附加矩阵记录缩放、平移和旋转。
 */
public abstract class ImageViewTouchBaseView extends ImageView {

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private Matrix mDisplayMatrix = new Matrix();
	private float[] mValues = new float[9];
	protected Handler mHandler = new Handler();
	protected float mMaxZoom = 1f;

	public ImageViewTouchBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetMatrix();
		}
	}

	/** 新图片或新尺寸：图片居中适应控件，缩放回到1 */
	private void resetMatrix() {
		// ImageView's constructor can set a drawable before this class's field initializers run,
		// while mBaseMatrix is still null.
		if (mBaseMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		mMaxZoom = maxZoom();
		setImageMatrix(getImageViewMatrix());
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// The base is applied first and the user's changes after it, so a supplementary scale of 1
		// means the fitted size.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** 最大缩放：图片原始大小的4倍，至少3倍 */
	protected float maxZoom() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return 3f;
		}
		float fw = (float) d.getIntrinsicWidth() / getWidth();
		float fh = (float) d.getIntrinsicHeight() / getHeight();
		// A 2000x1000 image in a 500x500 view gives max(4, 2) * 4 = 16; a 200x100 image gives 1.6,
		// which is raised to 3.
		return Math.max(Math.max(fw, fh) * 4, 3f);
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	/** 当前缩放(旋转后也正确) */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Uses the length of the first column: rotated 90 degrees at scale 2, the scale entry is 0
		// and the skew entry is 2, giving 2.
		return (float) Math.hypot(mValues[Matrix.MSCALE_X], mValues[Matrix.MSKEW_Y]);
	}

	protected void onZoom(float scale) {
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		// Posts the ratio from the current scale to the target, so going from 2 to 3 posts 1.5;
		// only the upper limit is applied here.
		float delta = Math.min(scale, mMaxZoom) / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		center();
		onZoom(getScale());
	}

	/** 在durationMs毫秒内逐步缩放到scale */
	public void zoomTo(float scale, final float centerX, final float centerY, final float durationMs) {
		final float oldScale = getScale();
		// Scale grows linearly with elapsed time: 1 to 2 over 300 ms gives 1.5 at 150 ms. Each
		// step sets an absolute scale, so skipped frames add no error.
		final float incrementPerMs = (scale - oldScale) / durationMs;
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			public void run() {
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}

	public void zoomIn() {
		zoomTo(getScale() * 1.25f);
	}

	public void zoomOut() {
		zoomTo(Math.max(1f, getScale() / 1.25f));
	}

	public void scrollBy(float distanceX, float distanceY) {
		mSuppMatrix.postTranslate(distanceX, distanceY);
		center();
	}

	/** 在durationMs毫秒内逐步平移 */
	public void scrollBy(final float distanceX, final float distanceY, final float durationMs) {
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			float oldX, oldY;

			public void run() {
				float t = Math.min(durationMs, System.currentTimeMillis() - startTime) / durationMs;
				// Applies only the part not yet moved: for 100 px, t=0.3 moves 30, then t=0.5
				// moves 20 more.
				scrollBy(distanceX * t - oldX, distanceY * t - oldY);
				oldX = distanceX * t;
				oldY = distanceY * t;
				if (t < 1f) {
					mHandler.post(this);
				}
			}
		});
	}

	/** 绕控件中心旋转 */
	public void rotate(int degrees) {
		mSuppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		center();
	}

	/** 比控件小的方向居中，比控件大的方向不留空白，然后刷新显示 */
	protected void center() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageViewMatrix().mapRect(rect);
			// Corrects each axis separately, which can cancel part of a requested scroll at an
			// edge.
			mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()),
					offset(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(getImageViewMatrix());
	}

	private float offset(float start, float end, int size) {
		if (end - start < size) {
			// Smaller than the view means centered, so a span of 50..350 in 500 shifts by 50.
			// Larger closes a gap at the start (start 20 gives -20) or at the end (-400..400 gives
			// +100).
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
