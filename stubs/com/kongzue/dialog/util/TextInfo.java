/* Stand-in for the Kongzue DialogV3 library (not served by any registry): text appearance settings. */
package com.kongzue.dialog.util;

public class TextInfo {
    private int fontSize = -1;

    /** Font size in sp. */
    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /** Font size in sp, or -1 when not set (read by the dialogs of this stand-in). */
    public int getFontSize() {
        return fontSize;
    }
}
