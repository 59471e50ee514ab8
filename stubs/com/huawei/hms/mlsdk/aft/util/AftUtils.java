/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): task ids, file streams and the local preparation of the audio
 * before it goes to the cloud (a 16 kHz mono 16-bit WAV made by the system "ffmpeg"). */
package com.huawei.hms.mlsdk.aft.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AftUtils {

    /** Bytes per millisecond of 16 kHz mono 16-bit PCM. */
    private static final int WAV_BYTES_PER_MS = 32;

    private AftUtils() {
    }

    public static String generateTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static InputStream openInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /**
     * Reads the audio behind uri (a file or content Uri) and converts it to a WAV in the cache
     * folder "aft", named after the task. Throws "file not exist" when it cannot be read,
     * "short file too large" when maxBytes > 0 and the audio is larger, and "convert failed" when
     * ffmpeg cannot decode it. The caller deletes the WAV.
     */
    public static File prepareAudio(Context context, Uri uri, String taskId, long maxBytes) throws Exception {
        File dir = new File(context.getCacheDir(), "aft");
        dir.mkdirs();
        File source;
        boolean copied = false;
        if (uri == null) {
            throw new Exception("file not exist");
        } else if ("file".equals(uri.getScheme())) {
            source = new File(uri.getPath());
            if (!source.isFile()) {
                throw new Exception("file not exist");
            }
        } else {
            source = new File(dir, taskId + ".src");
            copied = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(source)) {
                if (in == null) {
                    throw new FileNotFoundException(String.valueOf(uri));
                }
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // unreadable: missing, no permission, or a provider that failed
                source.delete();
                throw new Exception("file not exist");
            }
        }
        try {
            if (maxBytes > 0 && source.length() > maxBytes) {
                throw new Exception("short file too large");
            }
            File wav = new File(dir, taskId + ".wav");
            if (!convertToWav(source, wav)) {
                wav.delete();
                throw new Exception("convert failed");
            }
            return wav;
        } finally {
            if (copied) {
                source.delete();
            }
        }
    }

    private static boolean convertToWav(File source, File wav) throws InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", source.getAbsolutePath(),
                "-vn", "-ac", "1", "-ar", "16000", "-c:a", "pcm_s16le", "-map_metadata", "-1",
                "-fflags", "+bitexact", "-f", "wav", wav.getAbsolutePath());
        builder.redirectErrorStream(true);
        builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = builder.start();
            return process.waitFor() == 0 && wav.length() > 44;
        } catch (IOException e) {
            return false;
        }
    }

    /** The length of a 16 kHz mono 16-bit WAV, from the size of its "data" chunk. */
    public static long getWavDurationMs(File wav) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            byte[] header = new byte[(int) Math.min(4096, file.length())];
            file.readFully(header);
            String text = new String(header, StandardCharsets.ISO_8859_1);
            int data = text.indexOf("data", 12);
            long dataStart = data < 0 ? 44 : data + 8;
            return Math.max(0, file.length() - dataStart) / WAV_BYTES_PER_MS;
        }
    }
}
