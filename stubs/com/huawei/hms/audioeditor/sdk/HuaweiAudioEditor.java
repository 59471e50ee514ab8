/* Stand-in for the Huawei Audio Editor SDK's HuaweiAudioEditor (SDK not served by any registry;
 * the real one is a native engine). It holds one timeline. Playing renders the timeline with
 * Debian's ffmpeg into a WAV file in the cache folder and plays that with android.media.MediaPlayer,
 * reporting the player's position; exporting renders the timeline with ffmpeg into the chosen
 * format, sample rate and channels. Times are in milliseconds. */
package com.huawei.hms.audioeditor.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioProperty;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.sdk.internal.Media;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class HuaweiAudioEditor {

    private static final String TAG = "HuaweiAudioEditor";
    private static final long TICK_MS = 40;
    private static final int PLAY_RATE = 44100;

    /** IDLE: not playing (new, paused or finished); SEEK: moved by seekTimeLine; STOP: editor stopped. */
    public enum State {
        IDLE, PLAY, SEEK, STOP
    }

    public interface PlayCallback {
        /** Play position in ms. */
        void onPlayProgress(long currentTime);

        void onPlayStopped();

        void onPlayFinished();

        void onPlayFailed();
    }

    public interface ExportAudioCallback {
        /** Rendered length and total length, in ms. */
        void onCompileProgress(long timeStamp, long totalTime);

        void onCompileFinished();

        void onCompileFailed(int errorCode, String errorMsg);
    }

    private static volatile HuaweiAudioEditor instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService renderer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "hae-render");
        t.setDaemon(true);
        return t;
    });
    private final Runnable tick = this::onTick;

    private HAETimeLine timeLine;
    private volatile State state = State.IDLE;
    private volatile PlayCallback playCallback;
    private volatile ExportAudioCallback exportCallback;

    // Playback, used on the main thread.
    private MediaPlayer player;
    private String playerKey;
    private long playEnd;
    private int playToken;

    // The rendered timeline, used on the renderer thread.
    private final File renderFile;
    private String renderedKey;

    private HuaweiAudioEditor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        renderFile = new File(this.context.getCacheDir(), "hae_timeline_" + System.identityHashCode(this) + ".wav");
    }

    /** A new editor; it also becomes the one getInstance() returns. */
    public static HuaweiAudioEditor create(Context context) {
        HuaweiAudioEditor editor = new HuaweiAudioEditor(context);
        instance = editor;
        return editor;
    }

    /** The editor created last (it may have been stopped since). */
    public static HuaweiAudioEditor getInstance() {
        return instance;
    }

    public void initEnvironment() {
        if (timeLine == null) {
            timeLine = new HAETimeLine();
        }
        state = State.IDLE;
    }

    public HAETimeLine getTimeLine() {
        return timeLine;
    }

    public State getState() {
        return state;
    }

    /** Play callbacks run on the main thread. */
    public void setPlayCallback(PlayCallback callback) {
        playCallback = callback;
    }

    public void setExportAudioCallback(ExportAudioCallback callback) {
        exportCallback = callback;
    }

    /** Plays the timeline from start to end (ms). The timeline is rendered first when it changed. */
    public void playTimeLine(long start, long end) {
        onMain(() -> startPlay(start, end));
    }

    /** Stops playing and keeps the position; onPlayStopped follows. */
    public void pauseTimeLine() {
        onMain(() -> {
            if (state != State.PLAY) {
                return;
            }
            playToken++;
            main.removeCallbacks(tick);
            if (player != null && player.isPlaying()) {
                timeLine.setCurrentTime(player.getCurrentPosition());
                player.pause();
            }
            state = State.IDLE;
            PlayCallback callback = playCallback;
            if (callback != null) {
                callback.onPlayStopped();
            }
        });
    }

    /** Moves the play position to time (ms); while playing, playback jumps there. */
    public void seekTimeLine(long time) {
        onMain(() -> {
            if (timeLine == null || state == State.STOP) {
                return;
            }
            long t = Math.max(0, Math.min(time, timeLine.getEndTime()));
            timeLine.setCurrentTime(t);
            if (state == State.PLAY) {
                if (player != null && player.isPlaying()) {
                    player.seekTo((int) t);
                }
            } else {
                state = State.SEEK;
            }
        });
    }

    /** Ends playback, frees the player and the rendered file, and forgets the undo history. */
    public void stopEditor() {
        HistoryManager.getInstance().clear();
        renderer.shutdownNow();
        onMain(() -> {
            boolean wasPlaying = state == State.PLAY;
            playToken++;
            main.removeCallbacks(tick);
            releasePlayer();
            state = State.STOP;
            renderFile.delete();
            PlayCallback callback = playCallback;
            if (wasPlaying && callback != null) {
                callback.onPlayStopped();
            }
        });
    }

    /**
     * Renders the timeline into outPath with ffmpeg and blocks until it is written, so call it off
     * the main thread. Progress, finish and failure go to the export callback on this thread.
     */
    public void exportAudio(HAEAudioProperty property, String outPath) {
        ExportAudioCallback callback = exportCallback;
        if (timeLine == null || state == State.STOP || property == null || outPath == null) {
            exportFailed(callback, 1, "editor not ready");
            return;
        }
        String[] codec = codecOf(property.getEncodeFormat());
        if (codec == null) {
            exportFailed(callback, 2, "unsupported encode format " + property.getEncodeFormat());
            return;
        }
        int rate = property.getSampleRate() > 0 ? property.getSampleRate() : PLAY_RATE;
        int channels = property.getChannels() == 1 ? 1 : 2;
        final long total = timeLine.getEndTime();
        List<String> args = Media.timelineInputs(timeLine.snapshot(), rate, channels);
        if (args == null || total <= 0) {
            exportFailed(callback, 3, "the timeline is empty");
            return;
        }
        args.add("-c:a");
        args.add(codec[0]);
        if ("libmp3lame".equals(codec[0])) {
            args.add("-q:a");
            args.add("2");
        }
        args.add("-ar");
        args.add(String.valueOf(rate));
        args.add("-ac");
        args.add(String.valueOf(channels));
        args.add("-f");
        args.add(codec[1]);
        args.add(outPath);
        File out = new File(outPath);
        File dir = out.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        StringBuilder log = new StringBuilder();
        int code = Media.run(args, ms -> {
            if (callback != null) {
                callback.onCompileProgress(Math.min(ms, total), total);
            }
        }, log);
        if (code == 0 && out.length() > 0) {
            if (callback != null) {
                callback.onCompileProgress(total, total);
                callback.onCompileFinished();
            }
        } else {
            out.delete();
            exportFailed(callback, code < 0 ? 4 : code, log.toString().trim());
        }
    }

    /** {ffmpeg encoder, container} for an FFmpeg codec id. */
    private static String[] codecOf(int encodeFormat) {
        switch (encodeFormat) {
            case 86017:
                return new String[]{"libmp3lame", "mp3"};
            case 65536:
                return new String[]{"pcm_s16le", "wav"};
            case 86028:
                return new String[]{"flac", "flac"};
            default:
                return null;
        }
    }

    private static void exportFailed(ExportAudioCallback callback, int code, String msg) {
        Log.w(TAG, "export failed (" + code + "): " + msg);
        if (callback != null) {
            callback.onCompileFailed(code, msg);
        }
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private void startPlay(long start, long end) {
        if (timeLine == null || state == State.STOP) {
            failPlay();
            return;
        }
        main.removeCallbacks(tick);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        playToken++;
        long total = timeLine.getEndTime();
        long from = Math.max(0, Math.min(start, total));
        long to = Math.min(end, total);
        if (to <= from) {
            // Nothing left to play: the next play starts from the beginning.
            state = State.IDLE;
            timeLine.setCurrentTime(timeLine.getStartTime());
            PlayCallback callback = playCallback;
            if (callback != null) {
                callback.onPlayFinished();
            }
            return;
        }
        state = State.PLAY;
        timeLine.setCurrentTime(from);
        playEnd = to;
        final int token = playToken;
        final List<List<HAEAsset>> lanes = timeLine.snapshot();
        final String key = keyOf(lanes);
        try {
            renderer.execute(() -> {
                File file = render(key, lanes);
                main.post(() -> beginPlayer(token, key, file, from));
            });
        } catch (RejectedExecutionException e) {
            failPlay();
        }
    }

    /** Renders the lanes into renderFile unless it already holds them; null on failure. */
    private File render(String key, List<List<HAEAsset>> lanes) {
        if (key.equals(renderedKey) && renderFile.isFile()) {
            return renderFile;
        }
        renderedKey = null;
        List<String> args = Media.timelineInputs(lanes, PLAY_RATE, 2);
        if (args == null) {
            return null;
        }
        args.add("-c:a");
        args.add("pcm_s16le");
        args.add(renderFile.getAbsolutePath());
        StringBuilder log = new StringBuilder();
        if (Media.run(args, null, log) != 0) {
            Log.w(TAG, "cannot render the timeline: " + log);
            return null;
        }
        renderedKey = key;
        return renderFile;
    }

    private void beginPlayer(int token, String key, File file, long from) {
        if (token != playToken || state != State.PLAY) {
            return;
        }
        if (file == null) {
            failPlay();
            return;
        }
        try {
            if (player == null || !key.equals(playerKey)) {
                releasePlayer();
                player = new MediaPlayer();
                player.setDataSource(file.getAbsolutePath());
                player.prepare();
                playerKey = key;
            }
            player.seekTo((int) from);
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "cannot play the timeline: " + e);
            releasePlayer();
            failPlay();
            return;
        }
        main.postDelayed(tick, TICK_MS);
    }

    private void onTick() {
        if (state != State.PLAY || player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        timeLine.setCurrentTime(position);
        if (position >= playEnd || !player.isPlaying()) {
            finishPlay();
            return;
        }
        PlayCallback callback = playCallback;
        if (callback != null) {
            callback.onPlayProgress(position);
        }
        main.postDelayed(tick, TICK_MS);
    }

    private void finishPlay() {
        main.removeCallbacks(tick);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        PlayCallback callback = playCallback;
        if (callback != null) {
            callback.onPlayProgress(playEnd);
        }
        state = State.IDLE;
        timeLine.setCurrentTime(timeLine.getStartTime());
        if (callback != null) {
            callback.onPlayFinished();
        }
    }

    private void failPlay() {
        main.removeCallbacks(tick);
        if (state != State.STOP) {
            state = State.IDLE;
        }
        PlayCallback callback = playCallback;
        if (callback != null) {
            callback.onPlayFailed();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
            player = null;
            playerKey = null;
        }
    }

    private static String keyOf(List<List<HAEAsset>> lanes) {
        StringBuilder key = new StringBuilder();
        for (List<HAEAsset> lane : lanes) {
            key.append('[');
            for (HAEAsset a : lane) {
                key.append(a.getPath()).append(',').append(a.getTrimIn()).append(',')
                        .append(a.getStartTime()).append(',').append(a.getEndTime()).append(';');
            }
            key.append(']');
        }
        return key.toString();
    }
}
