/* Stand-in for the Kongzue DialogV3 library (not served by any registry): global dialog defaults. */
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_MATERIAL,
        STYLE_IOS
    }

    public enum THEME {
        LIGHT,
        DARK
    }

    /** Blur is never drawn by this stand-in; only the default (false) behaviour exists. */
    public static boolean isUseBlur;
    /** Dialogs are always shown at once (the false behaviour); no queue is kept. */
    public static boolean modalDialog;
    /** Style used when a dialog does not set one. */
    public static STYLE style;
    /** Theme used by message, input and menu dialogs that do not set one. */
    public static THEME theme;
    /** Theme of WaitDialog and TipDialog. */
    public static THEME tipTheme;
    /** Color resource id for the panel of message, input and menu dialogs; 0 means theme default. */
    public static int backgroundColor;

    static {
        init();
    }

    /** Restores the defaults. */
    public static void init() {
        isUseBlur = false;
        modalDialog = false;
        style = STYLE.STYLE_MATERIAL;
        theme = THEME.LIGHT;
        tipTheme = THEME.DARK;
        backgroundColor = 0;
    }
}
