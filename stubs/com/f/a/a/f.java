// Stand-in for the context menu library's menu parameters: row size, items, animation time and
// whether a tap outside closes the menu.
package com.f.a.a;

import java.util.ArrayList;
import java.util.List;

public class f {

    private int rowSize;
    private List<e> items = new ArrayList<e>();
    private int animationDurationMillis;
    private boolean closableOutside;

    /** The height of a row and the side of its icon, in pixels. */
    public void a(int rowSize) {
        this.rowSize = rowSize;
    }

    /** The items, top to bottom. */
    public void a(List<e> items) {
        this.items = items == null ? new ArrayList<e>() : items;
    }

    /** How long each row takes to fade in, in milliseconds; the rows fade in one after another. */
    public void b(int animationDurationMillis) {
        this.animationDurationMillis = animationDurationMillis;
    }

    /** Whether a tap outside the menu closes it. */
    public void a(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }

    public int getRowSize() {
        return rowSize;
    }

    public List<e> getItems() {
        return items;
    }

    public int getAnimationDurationMillis() {
        return animationDurationMillis;
    }

    public boolean isClosableOutside() {
        return closableOutside;
    }
}
