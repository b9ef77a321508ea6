/*
 * A LinearLayout that paints a rounded, mostly opaque blue panel with a white border behind its
 * children. dispatchDraw fills and then strokes the same rectangle before calling super, so the
 * children are drawn on top of both.
 */
package com.gallaren.services.prelimsguru;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Transparent extends LinearLayout {

    private Paint innerPaint, borderPaint ;

    public Transparent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Transparent (Context context) {
        super(context);
        init();
    }

    private void init() {
        innerPaint = new Paint();
        innerPaint.setARGB(225, 75, 75, 255);
        innerPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setARGB(255, 255, 255, 255);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the view's edge, so about half of its 20 pixels falls outside
        // the bounds and is clipped.
        borderPaint.setStrokeWidth(20);
    }

    /**
     * The new paint shows on the next draw, and this setter does not request one.
     */
    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }

    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    protected void dispatchDraw(Canvas canvas) {

        RectF drawRect = new RectF();
        drawRect.set(0,0,getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(drawRect, 5, 5, innerPaint);
        canvas.drawRoundRect(drawRect, 5, 5, borderPaint);
        super.dispatchDraw(canvas);
    }
}
