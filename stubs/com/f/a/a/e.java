// Stand-in for the context menu library's menu item: a title and an icon resource.
package com.f.a.a;

public class e {

    private String title;
    private int iconResource;

    public e(String title) {
        this.title = title;
    }

    /** Sets the icon (a drawable resource id). */
    public void a(int iconResource) {
        this.iconResource = iconResource;
    }

    /** Sets the title. */
    public void a(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }
}
