/*
 * Builds argument arrays for FFmpeg jobs run through RxFFmpeg. Each method appends options to a
 * new RxFFmpegCommandList in ffmpeg's order (input options, -i inputs, filters, then the output
 * path last) and returns build(); none of them run the command or touch the files. The jobs cover
 * mixing, fades, PCM conversion, denoising, tempo, volume, concatenation, format conversion,
 * extracting audio from video, and trimming. Caller values are concatenated straight into option
 * strings, so units such as seconds, kbps and Hz are the caller's to get right; only getSpeed
 * limits its input.
 */
package com.tools.audioeditor.utils;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.base.lib.utils.LogerUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;

import java.io.File;
import java.util.List;

public class FFmpegUtils {

    /**
     * Mixes two files. -itsoffset applies only to the input that follows it, so the second file
     * starts startTime seconds later. duration=first makes the output as long as the first file,
     * and dropout_transition=4 smooths the volume over 4 seconds when the second input ends.
     */
    public static String[] blendAudio(String mixOneFile, String mixTwoFile, String outFilePath, int startTime) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(mixOneFile);
        rxFFmpegCommandList.append("-itsoffset");
        rxFFmpegCommandList.append("" + startTime);
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(mixTwoFile);
        rxFFmpegCommandList.append("-filter_complex");
        rxFFmpegCommandList.append("amix=inputs=2:duration=first:dropout_transition=4");
        rxFFmpegCommandList.append("-async");
        rxFFmpegCommandList.append("1");
        rxFFmpegCommandList.append(outFilePath);
        return rxFFmpegCommandList.build();
    }

    public static String[] audioFadeIn(String mFilePath, String outFilePath, int start, int duration) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(mFilePath);
        rxFFmpegCommandList.append("-filter_complex");
        // For example, start 0 and duration 3 give "afade=t=in:st=0:d=3".
        rxFFmpegCommandList.append("afade=t=in:st=" + start + ":d=" + duration);
        rxFFmpegCommandList.append(outFilePath);
        return rxFFmpegCommandList.build();
    }

    /**
     * Mirror of audioFadeIn. For example, start 10 and duration 3 give "afade=t=out:st=10:d=3",
     * which fades to silence between 10 s and 13 s.
     */
    public static String[] audioFadeOut(String mFilePath, String outFilePath, int start, int duration) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(mFilePath);
        rxFFmpegCommandList.append("-filter_complex");
        rxFFmpegCommandList.append("afade=t=out:st=" + start + ":d=" + duration);
        rxFFmpegCommandList.append(outFilePath);
        return rxFFmpegCommandList.build();
    }

    /**
     * The options before -i describe the raw PCM input, which has no header to read the layout
     * from: sample format, 2 channels and 16000 Hz. The output format follows from outFilePath.
     */
    public static String[] pcmToAudio(String pcmPath, String outFilePath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        rxFFmpegCommandList.append("-f");
        rxFFmpegCommandList.append("s16be");
        rxFFmpegCommandList.append("-ac");
        rxFFmpegCommandList.append("2");
        rxFFmpegCommandList.append("-ar");
        rxFFmpegCommandList.append("16000");
        rxFFmpegCommandList.append("-acodec");
        rxFFmpegCommandList.append("pcm_s16le");
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(pcmPath);
        rxFFmpegCommandList.append(outFilePath);
        return rxFFmpegCommandList.build();
    }

    /**
     * Writes headerless 16-bit little-endian PCM at 2 channels and 16000 Hz, in the layout that
     * pcmToAudio expects as input.
     */
    public static String[] audioToPcm(String mFilePath, String outPcmFilePath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(mFilePath);
        rxFFmpegCommandList.append("-acodec");
        rxFFmpegCommandList.append("pcm_s16le");
        rxFFmpegCommandList.append("-f");
        rxFFmpegCommandList.append("s16le");
        rxFFmpegCommandList.append("-ac");
        rxFFmpegCommandList.append("2");
        rxFFmpegCommandList.append("-ar");
        rxFFmpegCommandList.append("16000");
        rxFFmpegCommandList.append(outPcmFilePath);
        return rxFFmpegCommandList.build();
    }

    public static String[] denoiseAudio(String mFilePath, String outFilePath, int denoise) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(mFilePath);
        // The denoise value is passed unchanged as the afftdn audio filter's noise reduction in
        // dB, with no range check.
        rxFFmpegCommandList.append("-af");
        rxFFmpegCommandList.append("afftdn=nr=" + denoise);
        rxFFmpegCommandList.append(outFilePath);
        return rxFFmpegCommandList.build();
    }

    public static String[] getSpeed(String inputFile, double speed, String mFilePath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();

        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(inputFile);
        rxFFmpegCommandList.append("-filter:a");
        // atempo is limited to 0.5–2.0 here: 3.0 becomes 2.0 and 0.25 becomes 0.5. The double
        // prints with a decimal point, so 1 gives "atempo=1.0". -vn drops any video stream.
        speed = speed > 2.0 ? 2.0 : speed < 0.5 ? 0.5 : speed;

        rxFFmpegCommandList.append("atempo=" + speed + "");
        rxFFmpegCommandList.append("-vn");
        rxFFmpegCommandList.append(mFilePath);

        return rxFFmpegCommandList.build();
    }


    public static String[] getAddVolume(String inputFile, int volume, String mFilePath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        //原始音频路径
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(inputFile);
        //音量参数
        rxFFmpegCommandList.append("-filter:");
        // volume is a gain in decibels, so positive values make the audio louder and negative
        // values make it quieter.
        rxFFmpegCommandList.append("volume = " + volume + "dB");
        //保存路径
        rxFFmpegCommandList.append(mFilePath);

        return rxFFmpegCommandList.build();
    }

    /**
     * Concatenates inputs in list order. Three inputs give "[0:0][1:0][2:0]concat=n=3:v=0:a=1[a]",
     * which takes stream 0 of each input and produces one audio output mapped as [a]. An empty
     * list adds no -i and writes n=0.
     */
    public static String[] getMergeAudio(List<AudioBean> audios, String mFilePath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        String params = "";
        for (int i = 0; i < audios.size(); i++) {
            AudioBean audio = audios.get(i);
            rxFFmpegCommandList.append("-i");
            rxFFmpegCommandList.append(audio.filePath);

            params = params + "[" + i + ":0]";

        }
        rxFFmpegCommandList.append("-filter_complex");
        rxFFmpegCommandList.append(params + "concat=n=" + audios.size() + ":v=0:a=1[a]");
        rxFFmpegCommandList.append("-map");
        rxFFmpegCommandList.append("[a]");
        rxFFmpegCommandList.append(mFilePath);

        return rxFFmpegCommandList.build();
    }

    /**
     * Same concat command as getMergeAudio, but it takes Files and uses their absolute paths.
     */
    public static String[] getMergeAudioCmd(List<File> audios, String mFilePath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        String params = "";
        for (int i = 0; i < audios.size(); i++) {
            File audio = audios.get(i);
            rxFFmpegCommandList.append("-i");
            rxFFmpegCommandList.append(audio.getAbsolutePath());

            params = params + "[" + i + ":0]";

        }
        rxFFmpegCommandList.append("-filter_complex");
        rxFFmpegCommandList.append(params + "concat=n=" + audios.size() + ":v=0:a=1[a]");
        rxFFmpegCommandList.append("-map");
        rxFFmpegCommandList.append("[a]");
        rxFFmpegCommandList.append(mFilePath);

        return rxFFmpegCommandList.build();
    }

    public static String[] getBlendAudio(List<AudioBean> audios, String mFilePath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        for (AudioBean audio : audios) {
            rxFFmpegCommandList.append("-i");
            rxFFmpegCommandList.append(audio.filePath);
        }
        rxFFmpegCommandList.append("-filter_complex");
        // Mixes all inputs at once. The dropout transition, in seconds, equals the input count:
        // for example, 3 files give "amix=inputs=3:duration=first:dropout_transition=3". The
        // output lasts as long as the first file.
        rxFFmpegCommandList.append("amix=inputs=" + audios.size() + ":duration=first:dropout_transition=" + audios.size() + "");
        rxFFmpegCommandList.append(mFilePath);

        return rxFFmpegCommandList.build();
    }

    public static String[] getConvertAudio(String inputFile, String sampleRate, String quality, String mFilePath, int isMono) {

        LogerUtils.d("sampleRate==================" + sampleRate + "， bitrate====================" + quality + "， soundChannel===========" + isMono);

        String ext = mFilePath.substring(mFilePath.lastIndexOf(".") + 1);

        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();

        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(inputFile);
        //转采样率
        rxFFmpegCommandList.append("-vn"); //去掉视频流
        rxFFmpegCommandList.append("-ar");    //设置audio采样率
        rxFFmpegCommandList.append(sampleRate);
        //转声道数
        if (isMono != 0) {
            rxFFmpegCommandList.append("-ac");  //设置audio的通道数
            rxFFmpegCommandList.append(String.valueOf(isMono));
        }
        //转比特率
        rxFFmpegCommandList.append("-ab");  //设置audio比特率
        // quality is a bitrate in kbps without its unit, so "128" becomes "128k".
        rxFFmpegCommandList.append(quality + "k");

        //输出新的音频路径
        rxFFmpegCommandList.append(mFilePath);


        return rxFFmpegCommandList.build();
    }

    /**
     * Drops the video stream and keeps the audio. The output format, and so any re-encoding,
     * follows from targetPath's extension.
     */
    public static String[] getMp3FromViewo(String inputFile, String targetPath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        //原始视频路径
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(inputFile);
        //去掉视频流
        rxFFmpegCommandList.append("-vn");

        //保存路径
        rxFFmpegCommandList.append(targetPath);

        return rxFFmpegCommandList.build();
    }

    /**
     * -ss and -to come before -i, so they act as input options that seek within the source. -c
     * copy copies streams without re-encoding, so cut points may snap to frame boundaries.
     */
    public static String[] interceptAudio(String inputFile, String startTime, String endTime, String targetPath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        //开始时间
        rxFFmpegCommandList.append("-ss");
        rxFFmpegCommandList.append(startTime);
        //终止时间
        rxFFmpegCommandList.append("-to");
        rxFFmpegCommandList.append(endTime);
        //原始音频，要裁剪的音频路径
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(inputFile);
        //裁剪参数
        rxFFmpegCommandList.append("-c");
        rxFFmpegCommandList.append("copy");
        //保存路径
        rxFFmpegCommandList.append(targetPath);

        return rxFFmpegCommandList.build();
    }

    /**
     * Here -ss and -to follow -i and act as output options. The audio is copied without
     * re-encoding and the video is dropped, so the target extension must suit the source's audio
     * codec.
     */
    public static String[] interceptMp3FromVideo(String inputFile, String startTime, String endTime, String targetPath) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        //原始视频，要裁剪音频的视频路径
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(inputFile);

        //裁剪视频中音频的参数
        rxFFmpegCommandList.append("-vn");

        rxFFmpegCommandList.append("-acodec");
        rxFFmpegCommandList.append("copy");
        //开始时间
        rxFFmpegCommandList.append("-ss");
        rxFFmpegCommandList.append(startTime);
        //终止时间
        rxFFmpegCommandList.append("-to");
        rxFFmpegCommandList.append(endTime);

        //输出音频路径
        rxFFmpegCommandList.append(targetPath);
        return rxFFmpegCommandList.build();
    }

}
