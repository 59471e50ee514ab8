/* Stand-in for Google ML Kit's TextRecognizer (com.google.mlkit, not served by any registry):
 * writes the picture to a temporary PNG, runs Debian's `tesseract <png> stdout -l <langs>` on a
 * background thread and completes a Play services Task with its lines, one text block each. The
 * Task calls its listeners on the main thread. */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextRecognizer {

    // tesseract puts a space between Chinese characters; the recognizer gives them joined.
    private static final String CJK = "[\\u3000-\\u303f\\u3400-\\u9fff\\uff00-\\uffef]";
    private static final String CJK_SPACE = "(?<=" + CJK + ")\\s+(?=" + CJK + ")";

    private final String languages;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tesseract");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean closed = false;
    private volatile Process process;

    TextRecognizer(String languages) {
        this.languages = languages;
    }

    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        if (closed) {
            source.setException(new IllegalStateException("This recognizer is already closed"));
            return source.getTask();
        }
        // The picture is read on the caller's thread, before the caller may recycle it.
        Bitmap bitmap = image.getBitmapInternal();
        File png;
        try {
            png = File.createTempFile("ocr_", ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Could not write the picture");
                }
            }
        } catch (IOException e) {
            source.setException(e);
            return source.getTask();
        }
        executor.execute(() -> {
            try {
                source.setResult(new Text(recognize(png)));
            } catch (Exception e) {
                source.setException(e);
            } finally {
                png.delete();
            }
        });
        return source.getTask();
    }

    private List<Text.TextBlock> recognize(File png) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout", "-l", languages);
        // One thread: tesseract's OpenMP threads spin for many seconds on a busy machine.
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        File errors = File.createTempFile("ocr_", ".log");
        builder.redirectError(errors);
        Process p = builder.start();
        process = p;
        String output;
        try (InputStream in = p.getInputStream()) {
            output = readAll(in);
        }
        int code = p.waitFor();
        process = null;
        String message = readAll(new FileInputStream(errors));
        errors.delete();
        if (closed) {
            throw new IllegalStateException("This recognizer was closed");
        }
        if (code != 0) {
            throw new IOException("tesseract failed (" + code + "): " + message.trim());
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        for (String line : output.split("\n")) {
            // Blank lines part paragraphs; a form feed ends the page.
            String text = line.replace("\f", "").trim().replaceAll(CJK_SPACE, "");
            if (!text.isEmpty()) {
                blocks.add(new Text.TextBlock(text));
            }
        }
        return blocks;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int n;
            while ((n = stream.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Stops a recognition still running (its Task fails) and refuses later ones.
     */
    public void close() {
        closed = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
        executor.shutdown();
    }
}
