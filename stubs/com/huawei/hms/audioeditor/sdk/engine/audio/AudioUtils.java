/* Stand-in for the Huawei Audio Editor SDK's AudioUtils (SDK not served by any registry): the
 * duration of a file, read with Debian's ffprobe. */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.internal.Media;

public class AudioUtils {

    /** Duration of the audio file in microseconds; 0 when it cannot be read. */
    public static long getDurationTime(String path) {
        return Media.durationUs(path);
    }
}
