/* Stand-in for com.quavito.jni.WebRtcUtils, the JNI bridge to WebRTC's noise suppression (NS) and
 * automatic gain control (AGC), whose native library is missing. The same calls are done in plain
 * Java on 16-bit PCM, frame by frame, keeping their state between calls:
 * - NS lowers the noise per frequency, in pauses and under speech alike. The samples go through a
 *   short FFT: a sqrt-Hann window of four hops, the hop 10 ms at the set rate (160 samples and a
 *   1024-point FFT at 16 kHz), so 75% overlap. A frame is speech when its bins, each counted up to
 *   20 dB, stand on average more than 1.8 dB above the noise. A noise power per bin follows the
 *   other (quiet) frames, the first 0.1 s included, and rises only slowly (1 dB/s) in speech. Each
 *   bin gets a Wiener gain xi/(1+xi), xi being a smoothed (decision-directed) speech-to-noise
 *   ratio, never below -20 dB, and the frames are added back (overlap-add). Each call returns as
 *   many samples as it was given: the input delayed by three hops, plus one hop when the calls are
 *   not whole hops (480 samples for the app's 10 ms calls at 16 kHz: an even count, so
 *   interleaved stereo keeps its channels).
 * - AGC raises only the frames that NS took for speech: it tracks their level and brings it
 *   toward -18 dBFS RMS (gain -6..+10 dB); in the other frames the gain is at most 1. A frame's
 *   gain is limited so that no sample clips, and it changes linearly across the frame.
 * Only one stream at a time, as with the native state. */
package com.quavito.jni;

public class WebRtcUtils {

    private static final double NS_FLOOR = 0.1;          // -20 dB
    private static final double NS_DD = 0.98;            // weight of the last frame's clean speech in xi
    private static final double NS_SPEECH_SNR = 1.5;     // bins 1.8 dB above the noise on average: speech
    private static final double NS_RISE_DB_PER_S = 1.0;
    private static final double AGC_TARGET_RMS = 4125;   // -18 dBFS
    private static final double AGC_MAX_GAIN = 3.16;     // +10 dB
    private static final double AGC_MIN_GAIN = 0.5;      // -6 dB
    private static final double PEAK_LIMIT = 32000;

    private static int nsRate;
    private static int hop;
    private static int fftSize;
    private static double[] window;
    private static double[] frame;       // the last 4 hops of input
    private static int filled;
    private static double[] overlap;     // overlap-add sums not yet complete
    private static short[] pending = new short[0];   // finished output, with each sample's speech flag
    private static boolean[] pendingSpeech = new boolean[0];
    private static int pendingCount;
    private static double[] noise;
    private static double[] smooth;
    private static double[] clean;       // last frame's clean speech power per bin
    private static long blocks;
    private static boolean nsSpeech;     // the frame NS returned last was speech

    private static int agcRate = 16000;
    private static double speechLevel = -1;
    private static double agcGain = 1;   // the gain for speech
    private static double agcLast = 1;   // the gain the last frame ended with

    public static synchronized void webRtcNsInit(int sampleRate) {
        nsRate = sampleRate > 0 ? sampleRate : 16000;
        hop = nsRate / 100;
        fftSize = Integer.highestOneBit(4 * hop - 1) << 1;
        window = new double[4 * hop];
        for (int i = 0; i < window.length; i++) {
            window[i] = Math.sin(Math.PI * (i + 0.5) / window.length);
        }
        frame = new double[4 * hop];
        filled = 3 * hop;
        overlap = new double[4 * hop];
        pendingCount = 0;
        noise = new double[fftSize / 2 + 1];
        smooth = new double[fftSize / 2 + 1];
        clean = new double[fftSize / 2 + 1];
        blocks = 0;
        nsSpeech = false;
    }

    /** Returns the len first samples of in with the noise reduced. */
    public static synchronized short[] webRtcNsProcess(int sampleRate, int len, short[] in) {
        if (frame == null || (sampleRate > 0 && sampleRate != nsRate)) {
            webRtcNsInit(sampleRate);
        }
        return suppress(in, Math.min(len, in.length));
    }

    public static synchronized short[] webRtcNsProcess32k(int len, short[] in) {
        if (frame == null || nsRate != 32000) {
            webRtcNsInit(32000);
        }
        return suppress(in, Math.min(len, in.length));
    }

    public static synchronized void webRtcNsFree() {
        frame = null;
        nsSpeech = false;
    }

    /** minLevel and maxLevel are the analog mic levels of WebRTC's AGC; digital gain does not use them. */
    public static synchronized void webRtcAgcInit(int minLevel, int maxLevel, int sampleRate) {
        agcRate = sampleRate > 0 ? sampleRate : 16000;
        speechLevel = -1;
        agcGain = 1;
        agcLast = 1;
    }

    /** Writes the len first samples of in, level-corrected, into out. */
    public static synchronized void webRtcAgcProcess(short[] in, short[] out, int len) {
        amplify(in, out, Math.min(len, Math.min(in.length, out.length)));
    }

    public static synchronized void webRtcAgcProcess32k(short[] in, short[] out, int len) {
        agcRate = 32000;
        amplify(in, out, Math.min(len, Math.min(in.length, out.length)));
    }

    public static synchronized void webRtcAgcFree() {
        speechLevel = -1;
        agcGain = 1;
        agcLast = 1;
    }

    private static short[] suppress(short[] in, int len) {
        for (int i = 0; i < len; i++) {
            frame[filled++] = in[i];
            if (filled == frame.length) {
                processFrame();
                System.arraycopy(frame, hop, frame, 0, frame.length - hop);
                filled -= hop;
            }
        }
        while (pendingCount < len) {
            // Calls that are not whole hops: one more hop of latency, once, and each call is answered.
            grow();
            System.arraycopy(pending, 0, pending, hop, pendingCount);
            System.arraycopy(pendingSpeech, 0, pendingSpeech, hop, pendingCount);
            java.util.Arrays.fill(pending, 0, hop, (short) 0);
            java.util.Arrays.fill(pendingSpeech, 0, hop, false);
            pendingCount += hop;
        }
        short[] out = new short[len];
        System.arraycopy(pending, 0, out, 0, len);
        nsSpeech = false;
        for (int i = 0; i < len; i++) {
            nsSpeech |= pendingSpeech[i];
        }
        pendingCount -= len;
        System.arraycopy(pending, len, pending, 0, pendingCount);
        System.arraycopy(pendingSpeech, len, pendingSpeech, 0, pendingCount);
        return out;
    }

    /** One FFT frame: noise estimate, gain per bin, and overlap-add of one finished hop. */
    private static void processFrame() {
        double[] re = new double[fftSize];
        double[] im = new double[fftSize];
        for (int i = 0; i < frame.length; i++) {
            re[i] = frame[i] * window[i];
        }
        fft(re, im, false);
        int bins = fftSize / 2 + 1;
        double[] power = new double[bins];
        double snr = 0;
        blocks++;
        for (int k = 0; k < bins; k++) {
            power[k] = re[k] * re[k] + im[k] * im[k] + 1e-3;
            smooth[k] = blocks == 1 ? power[k] : 0.7 * smooth[k] + 0.3 * power[k];
            snr += blocks == 1 ? 1 : Math.min(100, smooth[k] / noise[k]);
        }
        boolean speech = blocks > 10 && snr / bins > NS_SPEECH_SNR;
        double rise = Math.pow(10, NS_RISE_DB_PER_S * hop / nsRate / 10);
        for (int k = 0; k < bins; k++) {
            if (!speech) {
                noise[k] += (power[k] - noise[k]) * Math.max(1.0 / blocks, 0.05);
            } else if (smooth[k] > noise[k]) {
                noise[k] = Math.min(smooth[k], noise[k] * rise);
            }
            double xi = NS_DD * clean[k] / noise[k] + (1 - NS_DD) * Math.max(power[k] / noise[k] - 1, 0);
            double gain = Math.max(NS_FLOOR, xi / (1 + xi));
            clean[k] = gain * gain * power[k];
            re[k] *= gain;
            im[k] *= gain;
            if (k > 0 && k < fftSize / 2) {
                re[fftSize - k] *= gain;
                im[fftSize - k] *= gain;
            }
        }
        fft(re, im, true);
        // Windowed twice (sqrt-Hann) at 75% overlap, the frames sum to 2.
        for (int i = 0; i < frame.length; i++) {
            overlap[i] += re[i] / fftSize * window[i] / 2;
        }
        emit(overlap, speech);
        System.arraycopy(overlap, hop, overlap, 0, overlap.length - hop);
        java.util.Arrays.fill(overlap, overlap.length - hop, overlap.length, 0);
    }

    /** Appends the first hop samples of done to the finished output. */
    private static void emit(double[] done, boolean speech) {
        grow();
        for (int i = 0; i < hop; i++) {
            long v = Math.round(done[i]);
            pending[pendingCount] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            pendingSpeech[pendingCount++] = speech;
        }
    }

    /** Makes room for one more hop of finished output. */
    private static void grow() {
        if (pendingCount + hop > pending.length) {
            pending = java.util.Arrays.copyOf(pending, 2 * (pendingCount + hop));
            pendingSpeech = java.util.Arrays.copyOf(pendingSpeech, pending.length);
        }
    }

    /** In-place radix-2 FFT of re + i im (the length a power of two); the inverse is not scaled. */
    private static void fft(double[] re, double[] im, boolean inverse) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int size = 2; size <= n; size <<= 1) {
            double step = (inverse ? 2 : -2) * Math.PI / size;
            for (int k = 0; k < size / 2; k++) {
                double wr = Math.cos(step * k);
                double wi = Math.sin(step * k);
                for (int a = k; a < n; a += size) {
                    int b = a + size / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
    }

    private static void amplify(short[] in, short[] out, int len) {
        if (len == 0) {
            return;
        }
        double energy = 0;
        int peak = 1;
        for (int i = 0; i < len; i++) {
            energy += (double) in[i] * in[i];
            peak = Math.max(peak, Math.abs(in[i]));
        }
        double rms = Math.sqrt(energy / len);
        double frameSeconds = (double) len / agcRate;
        if (nsSpeech) {
            // The level follows speech frames with a time constant of about half a second.
            double k = Math.min(1, frameSeconds / 0.5);
            speechLevel = speechLevel < 0 ? rms : speechLevel + (rms - speechLevel) * k;
        }
        double wanted = speechLevel > 0 ? AGC_TARGET_RMS / speechLevel : 1;
        wanted = Math.max(AGC_MIN_GAIN, Math.min(AGC_MAX_GAIN, wanted));
        agcGain += (wanted - agcGain) * Math.min(1, frameSeconds / 0.2);
        // Only speech is raised, and no frame may clip.
        double gain = Math.min(nsSpeech ? agcGain : Math.min(1, agcGain), PEAK_LIMIT / peak);
        applyGain(in, out, len, Math.min(agcLast, PEAK_LIMIT / peak), gain);
        agcLast = gain;
    }

    /** Scales the samples with a gain going linearly from g0 to g1 across the frame. */
    private static void applyGain(short[] in, short[] out, int len, double g0, double g1) {
        for (int i = 0; i < len; i++) {
            double g = g0 + (g1 - g0) * (i + 1) / len;
            long v = Math.round(in[i] * g);
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
    }
}
