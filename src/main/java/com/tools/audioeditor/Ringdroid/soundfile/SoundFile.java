/*
 * Decodes an audio file into one gain per frame for drawing a waveform. create first tries the
 * direct WAV reader and falls back to MediaExtractor with MediaCodec when that reader returns -1.
 * Both paths pass each sample to addSample, which adds it to the shared mSumSquares and
 * mFrameSamples and closes a frame with endFrame after SAMPLES_PER_FRAME times mChannels samples.
 * After decoding, create closes the last partial frame and trims the gains array to the frame
 * count. Channels and sample rate come from whichever reader ran.
 */
package com.tools.audioeditor.Ringdroid.soundfile;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * 解码后的音频，只保留画波形用的帧增益：每帧（每个声道 SAMPLES_PER_FRAME 个采样）一个值，
 * 为 255 * sqrt(该帧16位采样的均方根 / 32768)，即 0..255（开方让小声的部分也看得清）。
 * PCM（整数或32位浮点）WAV 直接读取采样；其他格式用 MediaExtractor + MediaCodec 解码成16位PCM。
 */
public class SoundFile {

    /**
     * Samples per channel in a frame; at 44100 Hz one frame is about 23.2 ms.
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    /** 解码超时（微秒） */
    private static final long TIMEOUT_US = 10000;

    public interface ProgressListener {
        /**
         * @param fractionComplete 0..1
         * @return false 取消加载
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Starts with room for 256 frames, doubles in endFrame when full, and is trimmed in create.
     */
    private int[] mFrameGains = new int[256];
    private int   mNumFrames;
    /**
     * These defaults hold until a reader sets real values.
     */
    private int   mChannels = 1;
    private int   mSampleRate = 44100;
    // 当前帧的累计
    private long  mSumSquares;
    /**
     * Counts samples of all channels together in the current frame.
     */
    private int   mFrameSamples;

    private SoundFile() {
    }

    /**
     * 读取并解码音频文件
     *
     * @return 解码结果；listener 取消时为 null
     * @throws IOException 文件不存在、没有音轨或无法解码
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        // A missing path or a directory fails here, before any decoding.
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        SoundFile soundFile = new SoundFile();
        int result = soundFile.readWav(file, listener);
        // Only -1 (not a PCM WAV) tries the decoder; a cancelled WAV read returns 0 and skips it.
        if (result < 0) {
            result = soundFile.decode(path, listener);
        }
        // 0 from either reader means the listener cancelled.
        if (result == 0) {
            return null;
        }
        // Closes the partial last frame; for example 2500 mono samples give 2 full frames in
        // addSample, and the last 452 samples make a third frame here.
        soundFile.endFrame();
        // After this the array length equals the frame count, which callers use as the number of
        // frames.
        soundFile.mFrameGains = Arrays.copyOf(soundFile.mFrameGains, soundFile.mNumFrames);
        return soundFile;
    }

    /**
     * 每帧一个增益（0..255）
     */
    public int[] getFrameGains() {
        // Returns the internal array itself.
        return mFrameGains;
    }

    /**
     * 采样率（Hz）：每帧 SAMPLES_PER_FRAME / 采样率 秒
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    // ---------------------------------------------------------------- 帧增益

    private void addSample(int sample) {
        // The square is taken as a long to avoid int overflow; the sum over a frame stays far
        // below the long range.
        mSumSquares += (long) sample * sample;
        mFrameSamples++;
        // Channels are interleaved and mixed into one RMS, so a stereo frame holds 2048 values.
        if (mFrameSamples >= SAMPLES_PER_FRAME * mChannels) {
            endFrame();
        }
    }

    private void endFrame() {
        if (mFrameSamples == 0) {
            return;
        }
        // For example, a constant sample of 8192 gives rms 8192, then 8192/32768 = 0.25, whose
        // root is 0.5, so the gain is 127.5 and rounds to 128.
        double rms = Math.sqrt((double) mSumSquares / mFrameSamples);
        int gain = (int) Math.round(255 * Math.sqrt(rms / 32768));
        if (mNumFrames == mFrameGains.length) {
            mFrameGains = Arrays.copyOf(mFrameGains, mNumFrames * 2);
        }
        // Full-scale -32768 gives exactly 255; the min keeps every gain within 0..255.
        mFrameGains[mNumFrames++] = Math.min(255, gain);
        mSumSquares = 0;
        mFrameSamples = 0;
    }

    private static int toPcm16(float value) {
        // Clamped to -1..1 and scaled by 32767, truncating toward zero; 0.5 becomes 16383.
        return (int) (Math.max(-1f, Math.min(1f, value)) * 32767);
    }

    private static boolean report(ProgressListener listener, double fraction) {
        // A null listener never cancels; the fraction is clamped to 0..1.
        return listener == null || listener.reportProgress(Math.max(0, Math.min(1, fraction)));
    }

    // ---------------------------------------------------------------- WAV

    /**
     * 直接读取 PCM WAV（8/16/24/32位整数或32位浮点采样）
     *
     * @return -1 不是 PCM WAV，0 已取消，1 完成
     */
    private int readWav(File file, ProgressListener listener) throws IOException {
        // try-with-resources closes the stream on every return and exception.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file), 65536)) {
            byte[] head = new byte[12];
            // A first read shorter than 12 bytes, or a header that is not RIFF/WAVE, sends the
            // file to the decoder.
            if (in.read(head) != 12 || !"RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return -1;
            }
            int bytesPerSample = 0;
            boolean isFloat = false;
            byte[] chunk = new byte[8];
            while (true) {
                // Walks the chunks in order; running out before a data chunk means the file is not
                // handled here.
                if (readFully(in, chunk, chunk.length) < chunk.length) {
                    return -1;
                }
                String id = new String(chunk, 0, 4, "US-ASCII");
                // The mask reads the size as unsigned 32-bit.
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                if ("fmt ".equals(id)) {
                    // A fmt chunk outside 16..1024 bytes is left to the decoder.
                    if (size < 16 || size > 1024) {
                        return -1;
                    }
                    byte[] fmt = new byte[(int) size];
                    if (readFully(in, fmt, fmt.length) < fmt.length) {
                        return -1;
                    }
                    ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    int format = b.getShort(0) & 0xFFFF;
                    if (format == 0xFFFE && size >= 26) {
                        // WAVE_FORMAT_EXTENSIBLE：子格式GUID的前两个字节
                        format = b.getShort(24) & 0xFFFF;
                    }
                    // Bits per sample are at offset 14, channels at offset 2 and the sample rate
                    // at offset 4.
                    int bits = b.getShort(14) & 0xFFFF;
                    mChannels = b.getShort(2) & 0xFFFF;
                    mSampleRate = b.getInt(4);
                    isFloat = format == 3;
                    // Only integer PCM of 8, 16, 24 or 32 bits, or 32-bit float, is read here;
                    // anything else, including zero channels, goes to the decoder.
                    if (!(format == 1 || isFloat && bits == 32) || mChannels < 1 || bits % 8 != 0 || bits < 8 || bits > 32) {
                        return -1;
                    }
                    bytesPerSample = bits / 8;
                    // Chunks are padded to an even length, so an odd fmt chunk has one pad byte to
                    // skip.
                    skip(in, size & 1);
                } else if ("data".equals(id)) {
                    // A data chunk before any fmt chunk sends the file to the decoder.
                    if (bytesPerSample == 0) {
                        return -1;
                    }
                    // 流式写入的文件长度可能是0或0xFFFFFFFF，读到文件结尾为止
                    long total = size == 0 || size == 0xFFFFFFFFL ? file.length() : size;
                    return readPcm(in, total, bytesPerSample, isFloat, listener) ? 1 : 0;
                } else {
                    // Unknown chunks are skipped along with their pad byte.
                    skip(in, size + (size & 1));
                }
            }
        }
    }

    private boolean readPcm(InputStream in, long total, int bytesPerSample, boolean isFloat, ProgressListener listener) throws IOException {
        // Holds 4096 samples for each channel; 16-bit stereo gives 16384 bytes.
        byte[] buf = new byte[bytesPerSample * mChannels * 4096];
        long done = 0;
        while (done < total) {
            // The last read is limited to the bytes left in the data chunk.
            int n = readFully(in, buf, (int) Math.min(buf.length, total - done));
            // Trailing bytes that do not make a whole sample are dropped.
            n -= n % bytesPerSample;
            for (int i = 0; i < n; i += bytesPerSample) {
                if (isFloat) {
                    // Assembles the little-endian float bits; the top byte needs no mask, because
                    // shifting it left by 24 discards its sign extension.
                    int bits = (buf[i] & 0xFF) | (buf[i + 1] & 0xFF) << 8 | (buf[i + 2] & 0xFF) << 16 | buf[i + 3] << 24;
                    addSample(toPcm16(Float.intBitsToFloat(bits)));
                } else if (bytesPerSample == 1) {
                    // 8-bit WAV is unsigned with its centre at 128; the shift maps it to the
                    // 16-bit range, so 255 becomes 32512.
                    addSample(((buf[i] & 0xFF) - 128) << 8);
                } else {
                    // 只取高16位
                    addSample((short) ((buf[i + bytesPerSample - 2] & 0xFF) | (buf[i + bytesPerSample - 1] << 8)));
                }
            }
            done += n;
            // Progress is reported after every block, and a false result cancels the read.
            if (!report(listener, (double) done / total)) {
                return false;
            }
            // A read with no whole sample means end of file; this also ends the loop when the
            // declared size runs past the file.
            if (n < bytesPerSample) {
                break; // 文件结束
            }
        }
        return true;
    }

    private static int readFully(InputStream in, byte[] buf, int len) throws IOException {
        // read may return fewer bytes than asked, so it loops; the result is short only at the end
        // of the stream.
        int off = 0;
        while (off < len) {
            int n = in.read(buf, off, len - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return off;
    }

    /**
     * skip may return 0 without reaching the end, so one byte is read to tell the two apart; the
     * end of the stream throws EOFException, which leaves create as an IOException.
     */
    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                s = 1;
            }
            n -= s;
        }
    }

    // ---------------------------------------------------------------- MediaCodec

    /**
     * 用系统解码器解码第一条音轨
     *
     * @return 0 已取消，1 完成
     */
    private int decode(String path, ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                // Takes the first track whose MIME type starts with audio/.
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + path);
            }
            // At least one channel, so that a frame always has a positive size.
            mChannels = Math.max(1, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // Used only for progress; without a duration nothing is reported while the input is
            // fed, so there is no chance to cancel.
            long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false, pcmFloat = false;
            int idle = 0;
            while (true) {
                if (!inputDone) {
                    // Input and output share one loop; each dequeue waits up to TIMEOUT_US.
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
                        if (size < 0) {
                            // An empty buffer flagged END_OF_STREAM tells the codec that input is
                            // over.
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long time = extractor.getSampleTime();
                            codec.queueInputBuffer(index, 0, size, time, 0);
                            extractor.advance();
                            // Progress is the sample time over the duration; a cancel returns 0
                            // and finally still releases the codec.
                            if (duration > 0 && !report(listener, (double) time / duration)) {
                                return 0;
                            }
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    idle = 0;
                    ByteBuffer out = codec.getOutputBuffer(index);
                    if (out != null && info.size > 0) {
                        // Limits the buffer to the valid bytes of this output.
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        // Codec output is in native byte order.
                        ByteBuffer pcm = out.slice().order(ByteOrder.nativeOrder());
                        // Until a format-changed event reports float PCM, 16-bit samples are
                        // assumed.
                        if (pcmFloat) {
                            FloatBuffer fb = pcm.asFloatBuffer();
                            while (fb.hasRemaining()) {
                                addSample(toPcm16(fb.get()));
                            }
                        } else {
                            ShortBuffer sb = pcm.asShortBuffer();
                            while (sb.hasRemaining()) {
                                addSample(sb.get());
                            }
                        }
                    }
                    // Every output buffer has to go back to the codec, or it runs out of buffers.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat out = codec.getOutputFormat();
                    // The decoded channels and rate can differ from the track's, and the frame
                    // size and duration use them.
                    mChannels = Math.max(1, out.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    mSampleRate = out.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    pcmFloat = out.containsKey(MediaFormat.KEY_PCM_ENCODING)
                            && out.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT;
                } else if (inputDone && ++idle > 300) {
                    break; // 解码器不再输出
                }
            }
            report(listener, 1);
            return 1;
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Codec errors leave as IOException, so callers handle a single type.
            throw new IOException("Cannot decode " + path, e);
        } finally {
            if (codec != null) {
                try {
                    // stop can throw when start was never reached; the error is ignored so that
                    // release still runs.
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
