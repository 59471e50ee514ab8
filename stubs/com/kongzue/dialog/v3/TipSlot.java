/* Stand-in for the Kongzue DialogV3 library (not served by any registry): the one WaitDialog/TipDialog
 * that is on screen, shared so that a new one replaces the old and the static dismiss() closes it. */
package com.kongzue.dialog.v3;

import com.kongzue.dialog.util.BaseDialog;

final class TipSlot {
    private static BaseDialog current;

    private TipSlot() {
    }

    /** Main thread only: closes the previous wait/tip dialog and remembers the new one. */
    static void replace(BaseDialog dialog) {
        BaseDialog previous = current;
        current = dialog;
        if (previous != null && previous != dialog) {
            previous.doDismiss();
        }
    }

    /** Main thread only: forgets dialog if it is the current one. */
    static void clear(BaseDialog dialog) {
        if (current == dialog) {
            current = null;
        }
    }

    /** Main thread only. */
    static void dismissCurrent() {
        BaseDialog d = current;
        current = null;
        if (d != null) {
            d.doDismiss();
        }
    }
}
