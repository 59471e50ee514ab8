/* Stand-in for the Huawei Audio Editor SDK's HAELocalAudioSeparationFile (SDK not served by any
 * registry; the real one runs a separation model on the device). This one separates a stereo
 * recording with Debian's ffmpeg by the classic centre-channel method: the accompaniment
 * ("accomp") is the side signal (L-R)/2, which removes what is mixed in the centre, usually the
 * voice; the vocals ("vocals") are the centre (L+R)/2 limited to the voice band. A mono file has
 * no side signal, so its accompaniment comes out silent. */
package com.huawei.hms.audioeditor.sdk;

import android.util.Log;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.internal.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HAELocalAudioSeparationFile {

    private static final String TAG = "HAESeparation";
    private static final int ERROR_INPUT = 2001;
    private static final int ERROR_INSTRUMENT = 2002;
    private static final int ERROR_PROCESS = 2003;
    private static final List<String> KEEP_SUFFIX = Arrays.asList("mp3", "wav", "flac", "m4a", "aac", "ogg");

    private static final HAELocalAudioSeparationFile INSTANCE = new HAELocalAudioSeparationFile();

    private final List<String> instruments = new ArrayList<>();

    public static HAELocalAudioSeparationFile getInstance() {
        return INSTANCE;
    }

    /** The tracks to produce: "accomp" and/or "vocals". */
    public synchronized void setInstruments(List<String> list) {
        instruments.clear();
        if (list != null) {
            instruments.addAll(list);
        }
    }

    /**
     * Writes one file per instrument into outDir, named outName + "_" + instrument with the
     * input's suffix (mp3 when ffmpeg would not write that suffix), on a new thread. onResult
     * follows each file, onFinish the last one; onFail(code) stops the task.
     */
    public void startSeparationTask(String inAudioPath, String outDir, String outName, AudioSeparationCallBack callback) {
        final List<String> wanted;
        synchronized (this) {
            wanted = new ArrayList<>(instruments);
        }
        Thread thread = new Thread(() -> separate(inAudioPath, outDir, outName, wanted, callback), "hae-separation");
        thread.start();
    }

    private void separate(String in, String outDir, String outName, List<String> wanted, AudioSeparationCallBack callback) {
        if (in == null || outDir == null || outName == null || !Media.hasAudio(in)) {
            fail(callback, ERROR_INPUT);
            return;
        }
        if (wanted.isEmpty()) {
            fail(callback, ERROR_INSTRUMENT);
            return;
        }
        String suffix = "mp3";
        int dot = in.lastIndexOf('.');
        if (dot >= 0 && KEEP_SUFFIX.contains(in.substring(dot + 1).toLowerCase(Locale.US))) {
            suffix = in.substring(dot + 1).toLowerCase(Locale.US);
        }
        new File(outDir).mkdirs();
        List<SeparationBean> results = new ArrayList<>();
        for (String instrument : wanted) {
            String filter = filterOf(instrument);
            if (filter == null) {
                fail(callback, ERROR_INSTRUMENT);
                return;
            }
            File out = new File(outDir, outName + "_" + instrument + "." + suffix);
            List<String> args = new ArrayList<>(Arrays.asList("-i", in, "-vn", "-af", filter, out.getAbsolutePath()));
            StringBuilder log = new StringBuilder();
            if (Media.run(args, null, log) != 0 || out.length() == 0) {
                Log.w(TAG, "separation of " + instrument + " failed: " + log);
                out.delete();
                fail(callback, ERROR_PROCESS);
                return;
            }
            SeparationBean bean = new SeparationBean();
            bean.setInstrument(instrument);
            bean.setOutAudioPath(out.getAbsolutePath());
            results.add(bean);
            if (callback != null) {
                callback.onResult(bean);
            }
        }
        if (callback != null) {
            callback.onFinish(results);
        }
    }

    private static String filterOf(String instrument) {
        if ("accomp".equals(instrument)) {
            return "aformat=channel_layouts=stereo,pan=stereo|c0=0.5*c0-0.5*c1|c1=0.5*c0-0.5*c1";
        }
        if ("vocals".equals(instrument)) {
            return "aformat=channel_layouts=stereo,pan=stereo|c0=0.5*c0+0.5*c1|c1=0.5*c0+0.5*c1,"
                    + "highpass=f=120,lowpass=f=7000";
        }
        return null;
    }

    private static void fail(AudioSeparationCallBack callback, int code) {
        if (callback != null) {
            callback.onFail(code);
        }
    }
}
