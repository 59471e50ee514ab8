/* Stand-in for the Huawei Audio Editor SDK's AudioSeparationCallBack (SDK not served by any
 * registry): progress of HAELocalAudioSeparationFile.startSeparationTask. */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;

import java.util.List;

public interface AudioSeparationCallBack {

    /** One track is written. */
    void onResult(SeparationBean result);

    /** All tracks are written. */
    void onFinish(List<SeparationBean> results);

    void onFail(int errorCode);

    void onCancel();
}
