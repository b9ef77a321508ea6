// Stand-in for the context menu library's menu dialog fragment: a dialog in the top corner that
// lists the items (icon and title, read when it is shown); a tap on a row closes it and tells
// the listener the row's position.
package com.f.a.a;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.f.a.a.a.c_2;

import java.util.List;

public class b_2 extends DialogFragment {

    private f params;
    private c_2 itemClickListener;

    public b_2() {
    }

    /** A menu with these parameters. */
    public static b_2 a(f params) {
        b_2 menu = new b_2();
        menu.params = params;
        return menu;
    }

    /** Told when a row is tapped. */
    public void a(c_2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Shows the menu through the given fragment manager under the tag. */
    public void a(FragmentManager manager, String tag) {
        if (manager == null || isAdded()) {
            return;
        }
        show(manager, tag);
        try {
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already inside a transaction: the menu appears when that one is done.
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildMenu());
        // A menu restored without its parameters can only be closed.
        boolean closable = params == null || params.isClosableOutside();
        dialog.setCanceledOnTouchOutside(closable);
        setCancelable(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.END);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private View buildMenu() {
        float density = getResources().getDisplayMetrics().density;
        int rowSize = params != null && params.getRowSize() > 0 ? params.getRowSize() : (int) (56 * density);
        int pad = (int) (12 * density);

        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        List<e> items = params == null ? java.util.Collections.<e>emptyList() : params.getItems();
        for (int position = 0; position < items.size(); position++) {
            final int rowPosition = position;
            e item = items.get(position);

            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, 0, pad, 0);
            row.setMinimumHeight(rowSize);

            TextView title = new TextView(getActivity());
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.DKGRAY);
            title.setPadding(0, 0, pad, 0);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView icon = new ImageView(getActivity());
            if (item.getIconResource() != 0) {
                try {
                    icon.setImageResource(item.getIconResource());
                } catch (RuntimeException e) {
                    // A missing drawable leaves the icon empty.
                }
            }
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int iconSize = rowSize * 3 / 5;
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    dismissAllowingStateLoss();
                    if (itemClickListener != null) {
                        itemClickListener.a(clickedView, rowPosition);
                    }
                }
            });

            int duration = params.getAnimationDurationMillis();
            if (duration > 0) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(duration);
                fadeIn.setStartOffset((long) duration * position);
                row.startAnimation(fadeIn);
            }
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowSize));
        }

        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        return scroll;
    }
}
