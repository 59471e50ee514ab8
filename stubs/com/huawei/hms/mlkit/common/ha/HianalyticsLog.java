/* Stand-in for the Huawei ML Kit common analytics (com.huawei.hms:ml-computer-*, not served by
 * any registry): one timed API-call record, begun by HianalyticsLogProvider.logBegin. */
package com.huawei.hms.mlkit.common.ha;

import android.os.Bundle;
import android.os.SystemClock;

public class HianalyticsLog {

    final long beginTime = SystemClock.elapsedRealtime();
    final Bundle appInfo;
    String moduleName;
    String apiName;
    String apkVersion;

    HianalyticsLog(Bundle appInfo) {
        this.appInfo = appInfo;
    }

    public HianalyticsLog setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public HianalyticsLog setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public HianalyticsLog setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }
}
