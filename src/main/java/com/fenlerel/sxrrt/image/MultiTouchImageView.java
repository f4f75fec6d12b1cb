/*
 * Adds gestures to the base image view: every touch goes to a pinch detector and, outside a pinch,
 * to a tap and drag detector. Pinch and double tap zoom within MIN_ZOOM and the maximum, drags pan
 * only when the scale is not 1, and fast flings nudge the image. mCurrentScaleFactor is the base
 * that pinch steps multiply; onZoom keeps it current for zooms made any other way.
 */
package com.fenlerel.sxrrt.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * @ClassName:MultiTouchImageView
 * @Description: {@link android.view.View} with multitouch support
 */
public class MultiTouchImageView extends ImageViewTouchBaseView {

	protected GestureDetector mGestureDetector;
	protected ScaleGestureDetector mScaleGestureDetector;

	protected GestureListener mGestureListener;
	protected ScaleListener mScaleListener;

	protected int mTouchSlop;
	protected float mCurrentScaleFactor;
	protected float mScaleFactor;

	protected int mDoubleTapDirection;

	/**
	 * Pinches may briefly shrink the image to 0.9, but ACTION_UP in onTouchEvent returns any scale
	 * under 1 back to 1.
	 */
	protected static final float MIN_ZOOM = 0.9f;

	public MultiTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		mTouchSlop = ViewConfiguration.getTouchSlop();
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(), mGestureListener,
				null, true);
		mScaleListener = new ScaleListener();
		mScaleGestureDetector = new ScaleGestureDetector(getContext(),
				mScaleListener);
		mCurrentScaleFactor = 1f;
		// Direction 1 means the next double tap zooms in.
		mDoubleTapDirection = 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		if (!mScaleGestureDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (getScale() < 1f) {
				zoomTo(1f);
			}
			break;
		}
		// Consuming every event keeps the rest of each gesture flowing to the detectors.
		return true;
	}

	@Override
	protected void onZoom(float scale) {
		super.onZoom(scale);
		if (!mScaleGestureDetector.isInProgress()) {
			mCurrentScaleFactor = scale;
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Takes the next step from onDoubleTapPost, clamps it, stores it as the pinch base and
		 * zooms about the tap point over a 200 duration.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mScaleFactor = getMaxZoom() / 3f;
			float scale = getScale();
			float targetScale = onDoubleTapPost(scale, getMaxZoom());
			targetScale = Math.min(maxZoom(), Math.max(targetScale, MIN_ZOOM));
			mCurrentScaleFactor = targetScale;
			zoomTo(targetScale, e.getX(), e.getY(), 200);
			invalidate();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
				return false;
			}
			if (mScaleGestureDetector.isInProgress()) {
				return false;
			}
			if (getScale() == 1f) {
				return false;
			}
			// GestureDetector reports distance as previous minus current position, so negating it
			// moves the image with the finger; at scale exactly 1 the checks above stop any pan.
			scrollBy(-distanceX, -distanceY);
			invalidate();
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
				return false;
			}
			if (mScaleGestureDetector.isInProgress()) {
				return false;
			}
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// Only fast flings, over 800 pixels per second on either axis, move the image, and by
			// half the drag: a 300-pixel swipe shifts it 150.
			if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
				scrollBy(diffX / 2, diffY / 2, 100);
				invalidate();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// getScaleFactor is the change since the last scale event, so multiplying onto the
			// stored clamped value gives the running scale; base 2 times 1.1 gives 2.2, capped at
			// the maximum.
			float targetScale = mCurrentScaleFactor * detector.getScaleFactor();
			targetScale = Math.min(getMaxZoom(),
					Math.max(targetScale, MIN_ZOOM));
			zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
			mCurrentScaleFactor = Math.min(getMaxZoom(),
					Math.max(targetScale, MIN_ZOOM));
			// After a pinch the next double tap zooms in again.
			mDoubleTapDirection = 1;
			invalidate();
			return true;
		}
	}

	/**
	 * Zooms in by mScaleFactor while two more steps would still fit, else jumps to the maximum and
	 * turns around; the tap after that returns to 1. With max 3 the step is 1: from 1 it gives 2,
	 * then 2+2>3 gives 3, then 1.
	 */
	protected float onDoubleTapPost(float scale, float maxZoom) {
		if (mDoubleTapDirection == 1) {
			if ((scale + (mScaleFactor * 2)) <= maxZoom) {
				return scale + mScaleFactor;
			} else {
				mDoubleTapDirection = -1;
				return maxZoom;
			}
		} else {
			mDoubleTapDirection = 1;
			return 1f;
		}
	}
}
