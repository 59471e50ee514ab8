/* Stand-in for the "maple" Android recorder library (com.maple.recorder, not served by any registry):
   builds the 44-byte little-endian RIFF/WAVE header for PCM audio. */
package com.maple.recorder.recording;

public class WavHeader {

    static final int SIZE = 44;

    private final AudioRecordConfig config;
    private final long totalLength;

    /**
     * @param totalAudioLength length in bytes of the whole .wav file, header included (the file
     *                         starts with a 44-byte slot for this header, followed by the PCM data)
     */
    public WavHeader(AudioRecordConfig config, long totalAudioLength) {
        this.config = config;
        this.totalLength = totalAudioLength;
    }

    public byte[] toBytes() {
        long dataLength = Math.max(0, totalLength - SIZE);
        dataLength = Math.min(dataLength, 0xFFFFFFFFL - 36);
        int channels = config.channelCount();
        int sampleRate = config.sampleRate();
        int bits = config.bitsPerSample();
        int blockAlign = channels * bits / 8;
        int byteRate = sampleRate * blockAlign;

        byte[] h = new byte[SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);              // fmt chunk size
        putShort(h, 20, 1);             // PCM
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, blockAlign);
        putShort(h, 34, bits);
        putAscii(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, long v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
        b[off + 2] = (byte) ((v >> 16) & 0xff);
        b[off + 3] = (byte) ((v >> 24) & 0xff);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
    }
}
