/* Stand-in for the Huawei ML Kit common analytics (com.huawei.hms:ml-computer-*, not served by
 * any registry). Nothing is sent anywhere: the records and named timers are written to the log
 * (tag "HianalyticsLog") with their elapsed time. */
package com.huawei.hms.mlkit.common.ha;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HianalyticsLogProvider {

    private static final String TAG = "HianalyticsLog";
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private final Map<String, Long> timers = new ConcurrentHashMap<>();

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public void initTimer(String name) {
        timers.put(name, SystemClock.elapsedRealtime());
    }

    public HianalyticsLog logBegin(Context context, Bundle appInfo) {
        return new HianalyticsLog(appInfo);
    }

    public void logEnd(HianalyticsLog log) {
        if (log == null) {
            return;
        }
        Log.d(TAG, log.moduleName + "/" + log.apiName + " " + log.apkVersion + " package="
                + (log.appInfo == null ? null : log.appInfo.getString("packageName")) + " took "
                + (SystemClock.elapsedRealtime() - log.beginTime) + " ms");
    }

    public void reportAndCancelTimer(String name) {
        Long begin = timers.remove(name);
        if (begin != null) {
            Log.d(TAG, "timer " + name + ": " + (SystemClock.elapsedRealtime() - begin) + " ms");
        }
    }
}
