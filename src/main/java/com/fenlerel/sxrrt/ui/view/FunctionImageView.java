/*
 * ImageView that overlays a caption: after the image is drawn, a black strip is filled near the
 * bottom edge and the title is painted in white over it. The title's width is estimated from text
 * size and character count rather than measured; if the estimate is wider than the strip, the text
 * starts at the left inset, otherwise it is centred. Both setTitle overloads store the text and
 * invalidate to trigger a redraw.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenlerel.sxrrt.R;

/**
 * 教学功能图标带下方标题
 *
 */
public class FunctionImageView extends ImageView {
    private Paint paint;
    private String text = "";

    public FunctionImageView(Context context) {
        super(context);
        init();
    }

    public FunctionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunctionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
    }

    // 初始化view的时候调用，如果绘制发生变化，必须调用invalidate方法重新绘制。
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        // 设置底色
        bitmapPaint.setColor(getContext().getResources().getColor(
                R.color.black));
        bitmapPaint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // 绘制标题底部矩形
        Rect mRect = new Rect(4, getHeight() - 30, getWidth() - 4,
                getHeight() - 4);
        canvas.drawRect(mRect, bitmapPaint);
        // Estimated width: size 20 and 5 characters give 20 * 5 / 4 * 3 = 75 px.
        float textWidth = paint.getTextSize() * text.length() / 4 * 3;
        // mRect.centerX() * 2 - 8 is roughly the strip width; a 100 px view gives a centre of 50
        // and a limit of 92, so a 75 px title is centred at x = 50 - 37.5 = 12.5.
        if (textWidth > mRect.centerX() * 2 - 8) {
            // The baseline sits a third of the text size below the strip's centre line, which
            // roughly centres the glyphs vertically.
            canvas.drawText(text, 4, mRect.centerY()
                    + paint.getTextSize() / 3, paint);
        } else {
            canvas.drawText(text, (mRect.centerX() - textWidth / 2), mRect
                    .centerY() + paint.getTextSize() / 3, paint);
        }
    }

    public void setTitle(String title) {
        this.text = title;
        invalidate();
    }

    public void setTitle(int resId) {
        this.text = getResources().getString(resId);
        invalidate();
    }
}
