package com.tools.audioeditor;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test inputs made on the spot, and what a phone's media framework would know about them:
 * Robolectric's MediaPlayer and MediaMetadataRetriever are told each file's duration and tracks
 * as ffprobe reads them from the file itself.
 */
public final class Media {
    private Media() {
    }

    /** A 16-bit PCM WAV of a sine tone. */
    public static File wav(File file, double seconds, int sampleRate, int channels, double frequency) throws IOException {
        int frames = (int) (seconds * sampleRate);
        ByteBuffer data = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * frequency * i / sampleRate) * 12000);
            for (int c = 0; c < channels; c++) {
                data.putShort(sample);
            }
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.capacity()).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(data.capacity());
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(header.array());
            out.write(data.array());
        }
        return file;
    }

    /** Runs a command (ffmpeg, espeak-ng, ...) and returns its output; fails the test if it fails. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            if (process.waitFor() != 0) {
                throw new AssertionError(Arrays.toString(command) + " failed:\n" + out);
            }
            return out.toString();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** ffmpeg -y [args] out, with the output file last. */
    public static File ffmpeg(File out, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-y"));
        command.addAll(Arrays.asList(args));
        out.getParentFile().mkdirs();
        command.add(out.getAbsolutePath());
        run(command.toArray(new String[0]));
        return out;
    }

    /** Duration in ms as ffprobe reads it from the file. */
    public static long durationMs(File file) {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getAbsolutePath());
        return Math.round(Double.parseDouble(out.trim()) * 1000);
    }

    /** Stream types (audio/video) of the file. */
    public static List<String> streams(File file) {
        String out = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getAbsolutePath());
        return Arrays.asList(out.trim().split("\\s+"));
    }

    /**
     * Lets Robolectric's MediaPlayer answer for any existing file with the duration ffprobe reads
     * from it, as a phone would (the apps also play files they make themselves, e.g. temp copies).
     */
    public static void answerAnyFile() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Object path = ReflectionHelpers.getField(source, "dataSource");
            File file = new File(String.valueOf(path));
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) durationMs(file), 0) : null;
        });
    }

    /** The audio stream as ffprobe reads it: "codec,sample rate,channels", e.g. "mp3,44100,2". */
    public static String audioFormat(File file) {
        return run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=codec_name,sample_rate,channels",
                "-of", "csv=p=0", file.getAbsolutePath()).trim();
    }

    /** Mean level in dBFS of the stretch from s to s + seconds (ffmpeg volumedetect), after any filters given. */
    public static double meanDb(File file, double from, double seconds, String... filters) {
        String out = run("ffmpeg", "-nostdin", "-hide_banner", "-ss", String.valueOf(from), "-t", String.valueOf(seconds),
                "-i", file.getAbsolutePath(), "-af", String.join(",", filters) + (filters.length > 0 ? "," : "") + "volumedetect",
                "-f", "null", "-");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.inf]+) dB").matcher(out);
        if (!m.find()) {
            throw new AssertionError("no level in " + out);
        }
        return m.group(1).contains("inf") ? -200 : Double.parseDouble(m.group(1));
    }

    /** Tells Robolectric's media shadows what the file itself says: duration and tracks. */
    public static File register(File file) {
        long duration = durationMs(file);
        List<String> streams = streams(file);
        String path = file.getAbsolutePath();
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, streams.contains("audio") ? "yes" : null);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, streams.contains("video") ? "yes" : null);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, String.valueOf(streams.size()));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return file;
    }
}
