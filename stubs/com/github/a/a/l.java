// Stand-in for the showcase (tutorial overlay) library's view: a translucent layer over the
// whole window that marks the target view and shows a title and a text next to it. A tap (or its
// OK button) removes it and tells the listener.
package com.github.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.a.a.a.b_2;

public class l extends FrameLayout {

    private final TextView titleView;
    private final TextView textView;
    private final LinearLayout textBlock;
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private b_2 target;
    private m listener;
    private boolean hideOnTouchOutside;
    private boolean blockAllTouches;
    private boolean circleHighlight;
    private boolean hidden;

    public l(Context context) {
        this(context, null);
    }

    public l(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(200, 13, 71, 161));

        float density = getResources().getDisplayMetrics().density;
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(3 * density);
        highlightPaint.setColor(Color.WHITE);

        textBlock = new LinearLayout(context);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * density);
        textBlock.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        textBlock.addView(titleView);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.WHITE);
        textBlock.addView(textView);

        addView(textBlock, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        Button okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        buttonParams.setMargins(pad, pad, pad, pad);
        addView(okButton, buttonParams);
    }

    /** Reads the overlay colour (android:background) and text colour (android:textColor) of a style. */
    private void applyStyle(int styleRes) {
        if (styleRes == 0) {
            return;
        }
        // obtainStyledAttributes wants the attributes in ascending order.
        int[] attrs = { android.R.attr.textColor, android.R.attr.background };
        try {
            TypedArray a = getContext().obtainStyledAttributes(styleRes, attrs);
            if (a.hasValue(0)) {
                int textColor = a.getColor(0, Color.WHITE);
                titleView.setTextColor(textColor);
                textView.setTextColor(textColor);
                highlightPaint.setColor(textColor);
            }
            if (a.hasValue(1)) {
                setBackground(a.getDrawable(1));
            }
            a.recycle();
        } catch (RuntimeException e) {
            // The style is missing: keep the defaults.
        }
    }

    /** Removes the overlay and tells the listener; later calls do nothing. */
    private void hide() {
        if (hidden) {
            return;
        }
        hidden = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.a(this);
        }
    }

    private Rect targetRect() {
        Rect rect = target == null ? null : target.getRectInWindow();
        if (rect == null) {
            return null;
        }
        int[] own = new int[2];
        getLocationInWindow(own);
        rect.offset(-own[0], -own[1]);
        return rect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The text goes under a target in the upper half, above one in the lower half, and in
        // the middle when there is no target.
        Rect rect = targetRect();
        int height = bottom - top;
        int blockHeight = textBlock.getMeasuredHeight();
        float y;
        if (rect == null) {
            y = (height - blockHeight) / 2f;
        } else if (rect.centerY() < height / 2) {
            y = rect.bottom;
        } else {
            y = rect.top - blockHeight;
        }
        textBlock.setTranslationY(Math.max(0, Math.min(y, height - blockHeight)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = targetRect();
        if (rect == null) {
            return;
        }
        float margin = 8 * getResources().getDisplayMetrics().density;
        if (circleHighlight) {
            float radius = Math.max(rect.width(), rect.height()) / 2f + margin;
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, highlightPaint);
        } else {
            canvas.drawRoundRect(new RectF(rect.left - margin, rect.top - margin,
                    rect.right + margin, rect.bottom + margin), margin, margin, highlightPaint);
        }
    }

    private void updateTouchHandling() {
        // A tap on the overlay hides it when hiding on touch is set; it keeps the touches away
        // from the views under it when either is set; otherwise touches pass through.
        setOnClickListener(hideOnTouchOutside ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        } : null);
        setClickable(hideOnTouchOutside || blockAllTouches);
    }

    /** Builds a showcase and puts it over an activity's content. */
    public static class a_2 {

        private final Activity activity;
        private final l showcase;

        public a_2(Activity activity) {
            this.activity = activity;
            this.showcase = new l(activity);
        }

        /** Style of the overlay (colours). */
        public a_2 a(int styleRes) {
            showcase.applyStyle(styleRes);
            return this;
        }

        /** The view to point at. */
        public a_2 a(b_2 target) {
            showcase.target = target;
            return this;
        }

        /** The title. */
        public a_2 a(String title) {
            showcase.titleView.setText(title);
            return this;
        }

        /** The text under the title. */
        public a_2 b(String text) {
            showcase.textView.setText(text);
            return this;
        }

        /** Keeps all touches away from the views under the overlay. */
        public a_2 b() {
            showcase.blockAllTouches = true;
            return this;
        }

        /** Marks the target with a circle instead of a rounded rectangle. */
        public a_2 c() {
            showcase.circleHighlight = true;
            return this;
        }

        /** A tap anywhere on the overlay hides it. */
        public a_2 d() {
            showcase.hideOnTouchOutside = true;
            return this;
        }

        /** Told when the showcase is hidden. */
        public a_2 a(m listener) {
            showcase.listener = listener;
            return this;
        }

        /** Shows the showcase over the activity's content and returns it. */
        public l a() {
            showcase.updateTouchHandling();
            View content = activity.findViewById(android.R.id.content);
            ViewGroup parent = content instanceof ViewGroup
                    ? (ViewGroup) content : (ViewGroup) activity.getWindow().getDecorView();
            parent.addView(showcase, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return showcase;
        }
    }
}
