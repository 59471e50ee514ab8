/* Stand-in for the Huawei Audio Editor SDK's HistoryCallback (SDK not served by any registry):
 * result of HistoryManager.undo/redo; success gets the name of the edit ("分割" split,
 * "删除" delete). */
package com.huawei.hms.audioeditor.sdk.history;

public interface HistoryCallback {

    void success(String actionName);

    void onFailed();
}
