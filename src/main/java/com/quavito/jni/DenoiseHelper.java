/*
 * Runs a raw 16-bit little-endian PCM file through WebRtcUtils noise suppression and then
 * automatic gain control on a background thread, writing the result to a new file. denoise
 * initializes both native stages and streams the input chunk by chunk through NS and then AGC,
 * writing each processed chunk out. The outcome is reported only through a DenoiseEvent posted on
 * RxBus, since the method itself returns nothing. The finally block frees the native stages and
 * closes both streams whatever the outcome.
 */
package com.quavito.jni;

import android.content.Context;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.DenoiseEvent;
import com.tools.base.lib.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 降噪
 */
public class DenoiseHelper {
    private Context context;
    /**
     * Rate passed to both native init calls and to the non-32k NS call; at this rate a 320-byte
     * chunk holds 160 samples, which is 10 ms of mono audio.
     */
    private int mSampleRate = 16000;

    /**
     * When true, the 32k NS/AGC calls are used with a 25600-byte chunk (320*80); it is false as
     * declared.
     */
    private boolean process32KData = false;

    public DenoiseHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns at once, so callers must wait for the DenoiseEvent, which carries outputPath on both
     * success and failure.
     */
    public void denoise(File inputFile, String outputPath) {
        ThreadUtils.startThread(()->{
            WebRtcUtils.webRtcAgcInit(0, 255, mSampleRate);
            WebRtcUtils.webRtcNsInit(mSampleRate);//初始化降噪
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(inputFile);
                File outputFile = new File(outputPath);
                outputStream = new FileOutputStream(outputFile);
                int inBufferSize = 320; //10ms 16000 chunksize
                if(process32KData) inBufferSize = 320*80;
                byte[] inBuffer = new byte[inBufferSize];
                short[] inSample = new short[inBuffer.length >> 1];//双字节
                short[] outSample = new short[inBuffer.length >> 1];
                int readLen;
                while ((readLen = inputStream.read(inBuffer)) != -1) {
                    // A short final read is zero-padded so the native calls always get a full
                    // chunk: a 1000-byte file reads 320, 320, 320 and 40, and the last chunk is 40
                    // real bytes plus 280 zeros.
                    if (readLen < inBuffer.length) Arrays.fill(inBuffer, readLen, inBuffer.length, (byte) 0);
                    // Decodes the bytes as little-endian 16-bit samples, filling the whole of
                    // inSample.
                    ByteBuffer.wrap(inBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(inSample);
                    if(process32KData){
                        short[] nsData = WebRtcUtils.webRtcNsProcess32k(inSample.length, inSample);
                        //agc
                        WebRtcUtils.webRtcAgcProcess32k(nsData, outSample, nsData.length);
                        byte[] ns_agc_out_bytes = shortsToBytes(outSample);
                        outputStream.write(ns_agc_out_bytes, 0, readLen);
                    }else {
                        short[] nsData = WebRtcUtils.webRtcNsProcess(mSampleRate, inSample.length, inSample);//降噪处理
                        //agc
                        WebRtcUtils.webRtcAgcProcess(nsData, outSample, inSample.length);
                        byte[] ns_agc_out_bytes = shortsToBytes(outSample);
                        // Only readLen bytes are written, so the padding added above is dropped
                        // and the output stays the same length as the input (40 bytes for the last
                        // chunk in the example).
                        outputStream.write(ns_agc_out_bytes, 0, readLen);//输出成新的文件
                    }
                }
                // Posted as a success only when the whole file has been processed without an
                // exception. A failure posts isSuccess false.
                RxBus.getDefault().post(new DenoiseEvent(true,outputPath));
            } catch (Exception e) {
                e.printStackTrace();
                RxBus.getDefault().post(new DenoiseEvent(false,outputPath));
            }finally {
                // Runs after both success and failure, so the native state set up by the two init
                // calls is always released.
                WebRtcUtils.webRtcNsFree();//释放降噪缓存
                WebRtcUtils.webRtcAgcFree();//释放AGC缓存
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Encodes the samples little-endian, low byte first, to match the decoding in denoise: 0x1234
     * becomes 0x34, 0x12, and the output is twice the input length.
     */
    private byte[] shortsToBytes(short[] shorts) {

        int readBytes = shorts.length * 2;
        byte[] readBuffer = new byte[readBytes];
        int j = 0;
        for (int i = 0; i != shorts.length; i++) {
            readBuffer[j++] = (byte) (shorts[i] & 0xff);
            readBuffer[j++] = (byte) ((shorts[i] & 0xff00) >> 8);
        }
        return readBuffer;
    }
}
