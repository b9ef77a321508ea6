// Stand-in for the bar chart library's BarChart view: draws one bar per entry, scaled to the
// largest y, in the data set's colours, with the x axis formatter's labels under the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.d.a_2;
import com.github.mikephil.charting.d.b_2;
import com.github.mikephil.charting.d.c_2;

import java.util.List;

public class BarChart extends View {

    private final h xAxis = new h();
    private a_2 data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Horizontal scroll, in pixels, when there are more bars than the visible range holds.
    private float scrollOffset = 0f;
    private float lastTouchX;
    private float contentWidth;
    private float chartWidth;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.FILL);
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setStrokeWidth(dp(1));
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(sp(10));
        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextSize(sp(9));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(a_2 data) {
        this.data = data;
        scrollOffset = 0f;
        invalidate();
    }

    public h getXAxis() {
        return xAxis;
    }

    /** Shows at most this many bars at once; the others are reached by dragging sideways. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange > 0 ? maxXRange : Float.MAX_VALUE;
        invalidate();
    }

    /** Animates along y; this stand-in draws the final chart at once. */
    public void b(int durationMillis) {
        invalidate();
    }

    /** Animates along x; this stand-in draws the final chart at once. */
    public void a(int durationMillis) {
        invalidate();
    }

    // This stand-in has no zooming, so the zoom switches the app turns off have nothing to do.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private int entryCount() {
        int count = 0;
        if (data != null) {
            for (b_2 set : data.getDataSets()) {
                count = Math.max(count, set.getEntries().size());
            }
        }
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = entryCount();
        if (count == 0) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, labelPaint);
            return;
        }
        List<b_2> sets = data.getDataSets();
        b_2 firstSet = sets.get(0);

        float pad = dp(8);
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + pad + valuePaint.getTextSize();
        float bottom = getHeight() - getPaddingBottom() - pad;

        // Legend: one square per data set with its label, at the bottom.
        float legendSize = labelPaint.getTextSize();
        float legendX = left;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        for (b_2 set : sets) {
            barPaint.setColor(set.getColor(0));
            canvas.drawRect(legendX, bottom - legendSize, legendX + legendSize, bottom, barPaint);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, legendX + legendSize * 1.5f, bottom - labelPaint.descent(), labelPaint);
            legendX += legendSize * 3f + labelPaint.measureText(label);
        }
        bottom -= legendSize + pad;

        // Space for the x labels, turned by the axis angle; at most 40% of the height.
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float textHeight = labelPaint.descent() - labelPaint.ascent();
        String[] labels = new String[count];
        float labelSpace = 0f;
        for (int k = 0; k < count; k++) {
            float x = k < firstSet.getEntries().size() ? firstSet.getEntries().get(k).getX() : k;
            labels[k] = xAxis.getFormattedLabel(x);
            float w = labelPaint.measureText(labels[k]);
            labelSpace = Math.max(labelSpace,
                    (float) (Math.abs(w * Math.sin(angle)) + Math.abs(textHeight * Math.cos(angle))));
        }
        labelSpace = Math.min(labelSpace, (bottom - top) * 0.4f);
        float axisY = bottom - labelSpace - pad / 2f;
        if (axisY <= top) {
            return;
        }

        float maxY = 0f;
        for (b_2 set : sets) {
            for (c_2 entry : set.getEntries()) {
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (maxY <= 0f) {
            maxY = 1f;
        }

        chartWidth = right - left;
        float visible = Math.min(count, visibleXRangeMaximum);
        float slot = chartWidth / Math.max(1f, visible);
        contentWidth = slot * count;
        scrollOffset = Math.max(0f, Math.min(scrollOffset, contentWidth - chartWidth));

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        float barWidth = slot * 0.8f / sets.size();
        for (int k = 0; k < count; k++) {
            float slotLeft = left + k * slot - scrollOffset;
            if (slotLeft + slot < left || slotLeft > right) {
                continue;
            }
            for (int s = 0; s < sets.size(); s++) {
                List<c_2> entries = sets.get(s).getEntries();
                if (k >= entries.size()) {
                    continue;
                }
                // A negative value gets an empty bar on the axis line here, while the library
                // draws a negative bar below the zero line.
                float y = Math.max(0f, entries.get(k).getY());
                // Here the k-th entry of every set goes in the k-th slot whatever its x, which
                // only feeds the label, and the sets stand side by side in a slot; the library
                // places each bar at its entry's x value, and bars of several sets at the same x
                // overlap unless they are grouped.
                float barLeft = slotLeft + slot * 0.1f + s * barWidth;
                float barTop = axisY - (axisY - top) * (y / maxY);
                barPaint.setColor(sets.get(s).getColor(k));
                canvas.drawRect(barLeft, barTop, barLeft + barWidth, axisY, barPaint);
                float value = entries.get(k).getY();
                String valueText = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
                canvas.drawText(valueText, barLeft + barWidth / 2f, barTop - valuePaint.descent(), valuePaint);
            }

            // The label starts under the middle of its slot and is turned by the axis angle.
            float centerX = slotLeft + slot / 2f;
            canvas.save();
            canvas.translate(centerX, axisY + pad / 2f);
            if (angle == 0) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels[k], 0, -labelPaint.ascent(), labelPaint);
            } else {
                canvas.rotate(xAxis.getLabelRotationAngle());
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(labels[k], 0, textHeight / 2f - labelPaint.descent(), labelPaint);
            }
            canvas.restore();
        }
        canvas.restore();

        // Only the x axis line is drawn, with its labels under the bars. By default the library
        // puts the x axis labels at the top and also draws y axes with labels, grid lines and a
        // description text.
        canvas.drawLine(left, axisY, right, axisY, axisPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentWidth <= chartWidth) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastTouchX - event.getX();
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
