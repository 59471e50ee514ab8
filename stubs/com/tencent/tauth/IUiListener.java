/* Stand-in for the Tencent QQ Open SDK (not served by any registry): the callback through which
 * a QQ sign-in or profile request reports its outcome. */
package com.tencent.tauth;

public interface IUiListener {

    /** The request succeeded; response is the answer as JSON text (its toString()). */
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
