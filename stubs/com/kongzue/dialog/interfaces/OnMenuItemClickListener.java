/* Stand-in for the Kongzue DialogV3 library (not served by any registry): BottomMenu item callback. */
package com.kongzue.dialog.interfaces;

/** Called after the menu has closed with the tapped item's text and position. */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
