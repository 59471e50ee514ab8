/* Stand-in for the "maple" Android recorder library (com.maple.recorder, not served by any registry):
   records 16-bit PCM from android.media.AudioRecord on a background thread into a .wav file. */
package com.maple.recorder.recording;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MsRecorder {

    private MsRecorder() {
    }

    /** A recorder that writes a WAV file; nothing happens until startRecording(). */
    public static Recorder wav(File file, AudioRecordConfig config, PullTransport pullTransport) {
        return new WavRecorder(file, config, pullTransport);
    }

    private static final class WavRecorder implements Recorder {

        private static final String TAG = "MsRecorder";
        private static final long STOP_WAIT_MS = 3000;

        private final File file;
        private final AudioRecordConfig config;
        private final PullTransport transport;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Object lock = new Object();

        private Thread thread;
        private boolean running;
        private boolean paused;

        WavRecorder(File file, AudioRecordConfig config, PullTransport transport) {
            this.file = file;
            this.config = config;
            this.transport = transport;
        }

        @Override
        public void startRecording() {
            synchronized (lock) {
                if (thread != null) {
                    return;
                }
                running = true;
                paused = false;
                thread = new Thread(this::record, TAG);
            }
            thread.start();
        }

        @Override
        public void pauseRecording() {
            synchronized (lock) {
                paused = true;
            }
        }

        @Override
        public void resumeRecording() {
            synchronized (lock) {
                paused = false;
                lock.notifyAll();
            }
        }

        @Override
        public void stopRecording() {
            Thread t;
            synchronized (lock) {
                running = false;
                lock.notifyAll();
                t = thread;
            }
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join(STOP_WAIT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        private void record() {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (RuntimeException ignored) {
                // priority is only a hint
            }
            RandomAccessFile out = null;
            AudioRecord audioRecord = null;
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The header slot stays zero until stop, so a file left by a crash is not "RIFF" yet
                // and can be repaired later with WavHeader.
                out = new RandomAccessFile(file, "rw");
                out.setLength(0);
                out.write(new byte[WavHeader.SIZE]);

                int rate = config.sampleRate();
                int channels = config.channelCount();
                int chunkSamples = Math.max(1, rate / 20) * channels; // 50 ms per read
                int minBuffer = AudioRecord.getMinBufferSize(rate, config.channelConfig(),
                        config.audioFormat());
                int bufferBytes = Math.max(minBuffer, chunkSamples * 2) * 2;
                audioRecord = new AudioRecord(config.audioSource(), rate, config.channelConfig(),
                        config.audioFormat(), bufferBytes);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "AudioRecord could not be initialized");
                    return;
                }

                short[] samples = new short[chunkSamples];
                byte[] bytes = new byte[chunkSamples * 2];
                audioRecord.startRecording();
                long startNanos = System.nanoTime();
                long frames = 0;

                while (true) {
                    synchronized (lock) {
                        if (!running) {
                            break;
                        }
                        if (paused) {
                            audioRecord.stop();
                            while (paused && running) {
                                lock.wait();
                            }
                            if (!running) {
                                break;
                            }
                            audioRecord.startRecording();
                            startNanos = System.nanoTime();
                            frames = 0;
                        }
                    }

                    int n = audioRecord.read(samples, 0, samples.length);
                    if (n <= 0) {
                        Thread.sleep(10);
                        continue;
                    }

                    AudioChunk chunk = new AudioChunk(samples, n);
                    long chunkMillis = (long) (n / channels) * 1000L / rate;
                    if (transport.onChunk(chunk, chunkMillis, mainHandler)) {
                        for (int i = 0; i < n; i++) {
                            bytes[2 * i] = (byte) (samples[i] & 0xff);
                            bytes[2 * i + 1] = (byte) ((samples[i] >> 8) & 0xff);
                        }
                        out.write(bytes, 0, n * 2);
                    }

                    // A real AudioRecord blocks in read() for the audio's duration; a source that
                    // answers at once (e.g. a test double) is held to real time here.
                    frames += n / channels;
                    long aheadNanos = frames * 1_000_000_000L / rate - (System.nanoTime() - startNanos);
                    if (aheadNanos > 2_000_000L) {
                        Thread.sleep(aheadNanos / 1_000_000L);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "recording failed", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (audioRecord != null) {
                    try {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                    } catch (IllegalStateException ignored) {
                        // not started
                    }
                    audioRecord.release();
                }
                if (out != null) {
                    try {
                        out.seek(0);
                        out.write(new WavHeader(config, out.length()).toBytes());
                    } catch (IOException e) {
                        Log.e(TAG, "could not write the WAV header", e);
                    }
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // nothing left to do
                    }
                }
            }
        }
    }
}
