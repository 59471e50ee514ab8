/*
 * Defines the callback that receives an Item when one is clicked.
 */
package com.tools.audioeditor.ui.dialog.bottomdialog;

public interface OnItemClickListener {
    void click(Item item);
}
