/*
 * Immutable value handed to OnItemClickListener. Compare getId() with menu ids to tell which entry
 * was tapped; title is never null when built by BottomDialog.inflateMenu.
 */
package com.tools.audioeditor.ui.dialog.bottomdialog;

import android.graphics.drawable.Drawable;

/**
 * 底部菜单的一个条目：菜单项的 id、标题和图标
 */
public class Item {
    private final int id;
    private final String title;
    private final Drawable icon;

    public Item(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    /**
     * The menu item id, e.g. R.id.audioshare.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
