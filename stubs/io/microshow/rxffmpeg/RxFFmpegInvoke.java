/* Stand-in for RxFFmpeg's RxFFmpegInvoke (library not served by any registry; the real one bundles
 * native ffmpeg). This one runs the system "ffmpeg" executable (found on PATH, /usr/bin/ffmpeg on
 * Debian) with the same argument list, on an RxJava io thread. It reads ffmpeg's log, works out the
 * expected output length from the "Duration:" lines (and -t/-to/-ss, concat, amix, atempo), turns
 * the "time=" stats into progress, and delivers the results on the Android main thread. */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final String TAG = "RxFFmpeg";
    private static final int ERROR_LINES = 15;
    private static final Pattern DURATION =
            Pattern.compile("Duration:\\s*(N/A|(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?))");
    private static final Pattern TIME =
            Pattern.compile("time=\\s*(-?)(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");
    private static final Pattern ATEMPO = Pattern.compile("atempo=([0-9.]+)");

    private static RxFFmpegInvoke instance;

    private final Set<Job> running = new HashSet<>();
    private volatile boolean debug;

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    /** When true, every command line and ffmpeg's exit code are written to logcat. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Runs ffmpeg once per subscription. Emits progress items, then completes (exit code 0) or
     * fails. Disposing the subscriber kills the process without further callbacks.
     */
    public Flowable<RxFFmpegSubscriber.Progress> runCommandRxJava(final String[] command) {
        Flowable<RxFFmpegSubscriber.Progress> flowable = Flowable.<RxFFmpegSubscriber.Progress>create(
                emitter -> run(command, emitter), BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io());
        Looper main = Looper.getMainLooper();
        if (main != null) {
            // Callers update the UI from the callbacks.
            Handler handler = new Handler(main);
            flowable = flowable.observeOn(Schedulers.from(handler::post));
        }
        return flowable;
    }

    /** Kills every running ffmpeg process; their subscribers get onCancel(). */
    public void exit() {
        List<Job> jobs;
        synchronized (running) {
            jobs = new ArrayList<>(running);
        }
        for (Job job : jobs) {
            job.kill(true);
        }
    }

    private static final class Job {
        private Process process;
        private boolean killed;
        volatile boolean cancelled;

        synchronized boolean attach(Process p) {
            process = p;
            if (killed) {
                p.destroy();
                return false;
            }
            return true;
        }

        synchronized void kill(boolean cancel) {
            if (cancel) {
                cancelled = true;
            }
            killed = true;
            if (process != null) {
                process.destroy();
            }
        }
    }

    private void run(String[] command, FlowableEmitter<RxFFmpegSubscriber.Progress> emitter) {
        List<String> args = new ArrayList<>();
        if (command == null || command.length == 0 || !command[0].endsWith("ffmpeg")) {
            args.add("ffmpeg");
        }
        if (command != null) {
            args.addAll(Arrays.asList(command));
        }
        if (!args.contains("-nostdin")) {
            args.add(1, "-nostdin"); // never wait for keyboard input
        }
        if (!args.contains("-hide_banner")) {
            args.add(2, "-hide_banner"); // keeps the build banner out of error messages
        }
        if (debug) {
            Log.d(TAG, "run: " + String.join(" ", args));
        }

        final Job job = new Job();
        synchronized (running) {
            running.add(job);
        }
        emitter.setCancellable(() -> job.kill(false));
        ArrayDeque<String> lastLines = new ArrayDeque<>();
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            builder.redirectErrorStream(true);
            Process process = builder.start();
            if (!job.attach(process)) {
                process.waitFor();
            } else {
                readLog(process, args, emitter, lastLines);
            }
            int code = process.waitFor();
            if (debug) {
                Log.d(TAG, "ffmpeg exit code " + code + (job.cancelled ? " (cancelled)" : ""));
            }
            if (job.cancelled) {
                emitter.tryOnError(new CancellationException("ffmpeg cancelled"));
            } else if (code == 0) {
                emitter.onComplete();
            } else {
                StringBuilder msg = new StringBuilder("ffmpeg exited with code " + code);
                for (String line : lastLines) {
                    msg.append('\n').append(line);
                }
                emitter.tryOnError(new IOException(msg.toString()));
            }
        } catch (InterruptedException e) {
            job.kill(false);
            Thread.currentThread().interrupt();
            emitter.tryOnError(e);
        } catch (IOException e) {
            if (job.cancelled) {
                emitter.tryOnError(new CancellationException("ffmpeg cancelled"));
            } else {
                // If no ffmpeg executable can be started, for example because none is on PATH, the
                // subscriber gets this error. The real library bundles its own ffmpeg, so it never
                // fails this way.
                emitter.tryOnError(new IOException("cannot run ffmpeg: " + e.getMessage(), e));
            }
        } finally {
            synchronized (running) {
                running.remove(job);
            }
        }
    }

    /** Reads ffmpeg's output; lines end with '\n' or, for the stats line, '\r'. */
    private void readLog(Process process, List<String> args,
                         FlowableEmitter<RxFFmpegSubscriber.Progress> emitter,
                         ArrayDeque<String> lastLines) throws IOException {
        List<Long> inputDurations = new ArrayList<>(); // microseconds, -1 when unknown
        boolean outputStarted = false;
        long total = -1;
        Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = reader.read(buf)) != -1) {
            for (int i = 0; i < n; i++) {
                char c = buf[i];
                if (c != '\r' && c != '\n') {
                    line.append(c);
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                lastLines.addLast(text);
                if (lastLines.size() > ERROR_LINES) {
                    lastLines.removeFirst();
                }
                if (!outputStarted) {
                    if (text.startsWith("Output #")) {
                        outputStarted = true;
                        total = expectedLength(args, inputDurations);
                    } else {
                        Matcher d = DURATION.matcher(text);
                        if (d.find()) {
                            inputDurations.add("N/A".equals(d.group(1)) ? -1L
                                    : toMicros(d.group(2), d.group(3), d.group(4)));
                        }
                    }
                    continue;
                }
                Matcher t = TIME.matcher(text);
                if (t.find() && !emitter.isCancelled()) {
                    long time = "-".equals(t.group(1)) ? 0 : toMicros(t.group(2), t.group(3), t.group(4));
                    int percent = 0;
                    if (total > 0) {
                        percent = (int) Math.max(0, Math.min(100, time * 100 / total));
                    }
                    emitter.onNext(new RxFFmpegSubscriber.Progress(percent, time));
                }
            }
        }
        if (line.length() > 0) {
            lastLines.addLast(line.toString());
            if (lastLines.size() > ERROR_LINES) {
                lastLines.removeFirst();
            }
        }
    }

    /** Expected output length in microseconds, or -1 when unknown. */
    private static long expectedLength(List<String> args, List<Long> inputs) {
        long t = timeArg(args, "-t");
        if (t > 0) {
            return t;
        }
        long to = timeArg(args, "-to");
        if (to > 0) {
            long ss = Math.max(0, timeArg(args, "-ss"));
            return to > ss ? to - ss : -1;
        }
        String filters = "";
        for (int i = 1; i < args.size(); i++) {
            String a = args.get(i - 1);
            if (a.startsWith("-filter") || a.equals("-af")) {
                filters += args.get(i) + ";";
            }
        }
        long total = -1;
        if (filters.contains("concat=")) {
            total = 0;
            for (long d : inputs) {
                if (d < 0) {
                    total = -1;
                    break;
                }
                total += d;
            }
        } else if (filters.contains("amix") && filters.contains("duration=first") && !inputs.isEmpty()) {
            total = inputs.get(0);
        } else {
            for (long d : inputs) {
                total = Math.max(total, d);
            }
        }
        Matcher tempo = ATEMPO.matcher(filters);
        if (total > 0 && tempo.find()) {
            try {
                double speed = Double.parseDouble(tempo.group(1));
                if (speed > 0) {
                    total = (long) (total / speed);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return total;
    }

    /** Value of the last "name value" option as microseconds, or -1. */
    private static long timeArg(List<String> args, String name) {
        long result = -1;
        for (int i = 0; i + 1 < args.size(); i++) {
            if (name.equals(args.get(i))) {
                result = parseTime(args.get(i + 1));
            }
        }
        return result;
    }

    /** Parses ffmpeg durations "[HH:]MM:SS[.frac]" or "S[.frac]" (optionally ms/us suffixed). */
    private static long parseTime(String s) {
        try {
            s = s.trim();
            if (s.endsWith("ms")) {
                return (long) (Double.parseDouble(s.substring(0, s.length() - 2)) * 1000);
            }
            if (s.endsWith("us")) {
                return (long) Double.parseDouble(s.substring(0, s.length() - 2));
            }
            if (s.endsWith("s")) {
                s = s.substring(0, s.length() - 1);
            }
            String[] parts = s.split(":");
            double seconds = 0;
            for (String p : parts) {
                seconds = seconds * 60 + Double.parseDouble(p);
            }
            return (long) (seconds * 1_000_000L);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long toMicros(String h, String m, String s) {
        return Long.parseLong(h) * 3_600_000_000L + Long.parseLong(m) * 60_000_000L
                + Math.round(Double.parseDouble(s) * 1_000_000);
    }
}
