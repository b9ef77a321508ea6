// Stand-in for the design-library FloatingActionButton: an ImageButton on a round, raised
// background in the theme's accent colour (android:backgroundTint still applies on top).
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!hasAttribute(attrs, "background")) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(accentColor(context));
            setBackground(circle);
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (!hasAttribute(attrs, "elevation")) {
            setElevation(6 * density);
        }
        if (!hasAttribute(attrs, "padding")) {
            int pad = (int) (12 * density);
            setPadding(pad, pad, pad, pad);
        }
        setScaleType(ScaleType.CENTER);
    }

    private static boolean hasAttribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return false;
        }
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            if (name.equals(attrs.getAttributeName(index))) {
                return true;
            }
        }
        return false;
    }

    private static int accentColor(Context context) {
        TypedArray values = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        try {
            return values.getColor(0, 0xFFFF4081);
        } finally {
            values.recycle();
        }
    }
}
