/* Stand-in for com.quavito.jni.WebRtcUtils, the JNI bridge to WebRTC's noise suppression (NS) and
 * automatic gain control (AGC), whose native library is missing. The same calls are done in plain
 * Java on frames of 16-bit PCM:
 * - NS: a noise floor is tracked from the frame energies (it falls quickly to quieter frames and
 *   rises slowly, 3 dB/s), and each frame is scaled by a smoothed gain that drops to -20 dB when
 *   the frame is near the floor (noise only) and stays near 1 when it is well above it.
 * - AGC: the level of the active frames is tracked and a smoothed gain (-6..+10 dB) brings it
 *   toward -18 dBFS RMS, limited so that no sample clips.
 * Gains change linearly across a frame, so there are no clicks. Only one stream at a time, as with
 * the native state. */
package com.quavito.jni;

public class WebRtcUtils {

    private static final double NS_MIN_GAIN = 0.1;
    private static final double NS_OVERSUB = 2.0;
    private static final double NS_RISE_DB_PER_S = 3.0;
    private static final double AGC_TARGET_RMS = 4125;   // -18 dBFS
    private static final double AGC_ACTIVE_RMS = 300;    // about -40 dBFS
    private static final double AGC_MAX_GAIN = 3.16;     // +10 dB
    private static final double AGC_MIN_GAIN = 0.5;      // -6 dB
    private static final double PEAK_LIMIT = 32000;

    private static int nsRate = 16000;
    private static double noiseFloor = -1;
    private static double nsGain = 1;

    private static int agcRate = 16000;
    private static double speechLevel = -1;
    private static double agcGain = 1;

    public static synchronized void webRtcNsInit(int sampleRate) {
        nsRate = sampleRate > 0 ? sampleRate : 16000;
        noiseFloor = -1;
        nsGain = 1;
    }

    /** Returns the len first samples of in with the noise reduced. */
    public static synchronized short[] webRtcNsProcess(int sampleRate, int len, short[] in) {
        if (sampleRate > 0) {
            nsRate = sampleRate;
        }
        return suppress(in, Math.min(len, in.length));
    }

    public static synchronized short[] webRtcNsProcess32k(int len, short[] in) {
        nsRate = 32000;
        return suppress(in, Math.min(len, in.length));
    }

    public static synchronized void webRtcNsFree() {
        noiseFloor = -1;
        nsGain = 1;
    }

    /** minLevel and maxLevel are the analog mic levels of WebRTC's AGC; digital gain does not use them. */
    public static synchronized void webRtcAgcInit(int minLevel, int maxLevel, int sampleRate) {
        agcRate = sampleRate > 0 ? sampleRate : 16000;
        speechLevel = -1;
        agcGain = 1;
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
    }

    private static short[] suppress(short[] in, int len) {
        short[] out = new short[len];
        if (len == 0) {
            return out;
        }
        double energy = 1;
        for (int i = 0; i < len; i++) {
            energy += (double) in[i] * in[i];
        }
        energy /= len;
        double frameSeconds = (double) len / nsRate;
        if (noiseFloor < 0) {
            noiseFloor = energy;
        } else if (energy < noiseFloor) {
            noiseFloor = 0.7 * noiseFloor + 0.3 * energy;
        } else {
            noiseFloor = Math.min(energy, noiseFloor * Math.pow(10, NS_RISE_DB_PER_S * frameSeconds / 10));
        }
        double wanted = Math.sqrt(Math.max(NS_MIN_GAIN * NS_MIN_GAIN, 1 - NS_OVERSUB * noiseFloor / energy));
        // Open fast for speech onsets, close slowly to keep word endings.
        double rate = wanted > nsGain ? 0.6 : 0.15;
        double gain = nsGain + (wanted - nsGain) * rate;
        applyGain(in, out, len, nsGain, gain);
        nsGain = gain;
        return out;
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
        if (rms > AGC_ACTIVE_RMS) {
            // The level follows active frames with a time constant of about half a second.
            double k = Math.min(1, frameSeconds / 0.5);
            speechLevel = speechLevel < 0 ? rms : speechLevel + (rms - speechLevel) * k;
        }
        double wanted = speechLevel > 0 ? AGC_TARGET_RMS / speechLevel : 1;
        wanted = Math.max(AGC_MIN_GAIN, Math.min(AGC_MAX_GAIN, wanted));
        double gain = agcGain + (wanted - agcGain) * Math.min(1, frameSeconds / 0.2);
        // Never let this frame clip.
        gain = Math.min(gain, PEAK_LIMIT / peak);
        applyGain(in, out, len, Math.min(agcGain, PEAK_LIMIT / peak), gain);
        agcGain = gain;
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
