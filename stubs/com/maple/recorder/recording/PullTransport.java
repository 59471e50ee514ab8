/* Stand-in for the "maple" Android recorder library (com.maple.recorder, not served by any registry):
   decides what happens to each chunk pulled from android.media.AudioRecord and reports it to the
   app's listeners on the main thread. */
package com.maple.recorder.recording;

import android.os.Handler;

public abstract class PullTransport {

    public interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    public interface OnSilenceListener {
        /**
         * @param silenceTime how long the silence lasted, in ms
         * @param discardTime how much of it was left out of the file, in ms
         */
        void onSilence(long silenceTime, long discardTime);
    }

    OnAudioChunkPulledListener chunkListener;

    /**
     * Called on the recording thread for every chunk read.
     *
     * @return true if the chunk should be written to the file
     */
    abstract boolean onChunk(AudioChunk chunk, long chunkMillis, Handler mainHandler);

    void postChunk(AudioChunk chunk, Handler mainHandler) {
        final OnAudioChunkPulledListener listener = chunkListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onAudioChunkPulled(chunk));
        }
    }

    /** Writes every chunk. */
    public static class Default extends PullTransport {

        public Default setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            chunkListener = listener;
            return this;
        }

        @Override
        boolean onChunk(AudioChunk chunk, long chunkMillis, Handler mainHandler) {
            postChunk(chunk, mainHandler);
            return true;
        }
    }

    /**
     * Drops long silences: chunks whose peak stays under {@link #SILENCE_AMPLITUDE} are still written
     * for the first {@link #KEEP_SILENCE_MS} ms of a silence, then left out of the file. When sound
     * comes back after a silence that was cut, the silence listener gets the silence length and the
     * part discarded.
     */
    public static class Noise extends PullTransport {

        private static final int SILENCE_AMPLITUDE = 1000;
        private static final long KEEP_SILENCE_MS = 1000;

        private OnSilenceListener silenceListener;
        private long silenceMs;
        private long discardMs;

        public Noise setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            chunkListener = listener;
            return this;
        }

        public Noise setOnSilenceListener(OnSilenceListener listener) {
            silenceListener = listener;
            return this;
        }

        @Override
        boolean onChunk(AudioChunk chunk, long chunkMillis, Handler mainHandler) {
            postChunk(chunk, mainHandler);
            if (chunk.maxAmplitude() < SILENCE_AMPLITUDE) {
                silenceMs += chunkMillis;
                if (silenceMs > KEEP_SILENCE_MS) {
                    discardMs += chunkMillis;
                    return false;
                }
                return true;
            }
            if (discardMs > 0) {
                final long silence = silenceMs;
                final long discard = discardMs;
                final OnSilenceListener listener = silenceListener;
                if (listener != null) {
                    mainHandler.post(() -> listener.onSilence(silence, discard));
                }
            }
            silenceMs = 0;
            discardMs = 0;
            return true;
        }
    }
}
