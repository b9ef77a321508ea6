// Stand-in for the design-library NavigationView: shows the layout named by its "headerLayout"
// attribute on top and, under it, the items of the menu named by its "menu" attribute (any
// namespace); a tap on an item hands that MenuItem to the OnNavigationItemSelectedListener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout content;
    private final LinearLayout itemsContainer;
    private final List<View> headerViews = new ArrayList<View>();
    private final List<TextView> itemViews = new ArrayList<TextView>();
    private final List<MenuItem> itemsShown = new ArrayList<MenuItem>();
    private Menu menu;
    private OnNavigationItemSelectedListener listener;
    private ColorStateList itemIconTint;
    private boolean iconTintSet;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        ScrollView scroller = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(content, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroller, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(itemsContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int headerLayout = resourceAttribute(attrs, "headerLayout");
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, content, false);
            content.addView(header, headerViews.size());
            headerViews.add(header);
        }
        int menuRes = resourceAttribute(attrs, "menu");
        if (menuRes != 0) {
            menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
        }
        showItems();
    }

    private static int resourceAttribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return 0;
        }
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            if (name.equals(attrs.getAttributeName(index))) {
                return attrs.getAttributeResourceValue(index, 0);
            }
        }
        return 0;
    }

    /** getHeaderView(index). */
    public View c(int index) {
        return headerViews.get(index);
    }

    /** The menu shown (empty when the layout names none). */
    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Tints the item icons; null shows them in their own colours. */
    public void setItemIconTintList(ColorStateList tint) {
        itemIconTint = tint;
        iconTintSet = true;
        for (int index = 0; index < itemViews.size(); index++) {
            setIcon(itemViews.get(index), itemsShown.get(index));
        }
    }

    private void showItems() {
        itemsContainer.removeAllViews();
        itemViews.clear();
        itemsShown.clear();
        if (menu == null) {
            return;
        }
        addItems(menu);
    }

    private void addItems(Menu items) {
        for (int index = 0; index < items.size(); index++) {
            MenuItem item = items.getItem(index);
            if (!item.isVisible()) {
                continue;
            }
            if (item.hasSubMenu()) {
                addSectionTitle(item.getTitle());
                addItems(item.getSubMenu());
            } else {
                addItem(item);
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void addSectionTitle(CharSequence title) {
        View divider = new View(getContext());
        divider.setBackgroundColor(0x1F000000);
        itemsContainer.addView(divider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (title == null || title.length() == 0) {
            return;
        }
        TextView section = new TextView(getContext());
        section.setText(title);
        section.setTextColor(0x8A000000);
        section.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        section.setGravity(Gravity.CENTER_VERTICAL);
        section.setPadding(dp(16), 0, dp(16), 0);
        itemsContainer.addView(section, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
    }

    private void addItem(final MenuItem item) {
        TextView row = new TextView(getContext());
        row.setText(item.getTitle());
        row.setTextColor(0xDE000000);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setCompoundDrawablePadding(dp(32));
        row.setEnabled(item.isEnabled());
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean handled = listener != null && listener.onNavigationItemSelected(item);
                if (handled && item.isCheckable()) {
                    item.setChecked(true);
                }
            }
        });
        itemsContainer.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        itemViews.add(row);
        itemsShown.add(item);
        setIcon(row, item);
    }

    private void setIcon(TextView row, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            int size = dp(24);
            icon.setBounds(0, 0, size, size);
            if (iconTintSet && itemIconTint != null) {
                icon.setTintList(itemIconTint);
            } else if (!iconTintSet) {
                icon.setTintList(ColorStateList.valueOf(0x8A000000));
            } else {
                icon.setTintList(null);
            }
        }
        row.setCompoundDrawablesRelative(icon, null, null, null);
    }
}
