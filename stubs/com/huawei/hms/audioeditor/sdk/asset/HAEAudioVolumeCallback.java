/* Stand-in for the Huawei Audio Editor SDK's HAEAudioVolumeCallback (SDK not served by any
 * registry): result of HAEAudioAsset.updateVolumeObjects. */
package com.huawei.hms.audioeditor.sdk.asset;

public interface HAEAudioVolumeCallback {

    void onAudioEnd();

    void onAudioFail(int errorCode, String errorMsg);
}
