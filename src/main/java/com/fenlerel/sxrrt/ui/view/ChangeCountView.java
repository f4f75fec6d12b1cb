/*
 * Draws a count badge: after the normal image, the count_bg bitmap is pinned to the view's
 * top-right corner and the num string is painted over it in bold white, centred on the bitmap.
 * setNum replaces the text and calls invalidate, so the next onDraw shows it.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenlerel.sxrrt.R;

/**
 * 红色小圆点
 * 
 * 
 */
public class ChangeCountView extends ImageView {
	private Paint paint;
	private String num = "0";

	public ChangeCountView(Context context) {
		super(context);
		init();
	}

	public ChangeCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChangeCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// Paint text size is in raw pixels, so 20 is not scaled for screen density.
		paint.setTextSize(20);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	// 初始化view的时候调用，如果绘制发生变化，必须调用invalidate方法重新绘制。
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint bitmapPaint = new Paint();
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		// 实例化bitmap对象
		Bitmap drawable = BitmapFactory.decodeResource(getResources(),
				R.drawable.count_bg);
		Rect rect = new Rect();
		// Bounds are measured with the baseline at the origin, so for digits centerY is negative.
		paint.getTextBounds(num, 0, num.length(), rect);
		// 绘制图形bitmap
		canvas.drawBitmap(drawable, getWidth() - drawable.getWidth(), 0,
				bitmapPaint);

		// Centring example: a 40 px wide view, a 30x30 bitmap and text bounds centred at (5, -7)
		// give x = 40 - 15 - 5 = 20 and baseline y = 15 + 7 - 3 = 19, which is nudged up 3 px.
		canvas.drawText(num, getWidth() - drawable.getWidth() / 2
				- rect.centerX(), drawable.getHeight() / 2 - rect.centerY() - 3,
				paint);
	}

	public void setNum(String num) {
		this.num = num;
		invalidate();
	}
}
