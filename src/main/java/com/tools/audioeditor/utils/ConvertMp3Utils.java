/*
 * Reads audio facts through Android media APIs: duration, first-track channel count and whether
 * audio is present. It also formats durations and timestamp-based mp3 names, and stops the shared
 * RxFFmpeg instance. Each reader opens its own MediaPlayer, MediaMetadataRetriever or
 * MediaExtractor and releases it in a finally block. Each reader turns exceptions into a default
 * result of 0, false or a fallback reading instead of throwing.
 */
package com.tools.audioeditor.utils;

import android.annotation.SuppressLint;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.tools.base.lib.utils.LogerUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 转换工具类
 */
public class ConvertMp3Utils {
    /**
     * 默认导出的音频后缀
     */
    public static final String AUDIO_FORMAT = ".mp3";

    /**
     * 获取音频文件时间
     * @param urlPath
     * @return
     */
    public static long getAudioDuratioRorMediaPlayer(String urlPath){
        MediaPlayer mediaPlayer = null;
        long time = 0l;
        try {
            // Preparing the player is synchronous and blocks the calling thread until the source
            // is read.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(urlPath);
            mediaPlayer.prepare();
            // getDuration gives milliseconds as an int, widened to long here. It is -1 when the
            // player has no duration.
            time = mediaPlayer.getDuration();
            return time;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure of the player falls back to the metadata retriever's reading.
            return getAudioDurationRorMs(urlPath);
        } finally {
            // Runs after the return value is computed, so the player is released on both the
            // normal and the fallback path.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

    }

    public static int getSoundChannel(String urlPath) {
        int channel = 0;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // If this throws, the extractor is never created and the method returns 0.
            mediaMetadataRetriever.setDataSource(urlPath);
            // Reads the channel count of the first audio track and returns it. The result is 0 when
            // there is no audio track, the key is missing or the source cannot be read.
            MediaExtractor mediaExtractor = new MediaExtractor();
            // The inner finally releases the extractor even when setDataSource or getTrackFormat
            // throws. The exception then reaches the outer catch.
            try {
                mediaExtractor.setDataSource(urlPath);
                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // The first audio track with a channel count wins, so a file with a video
                    // track 0 and a stereo track 1 gives 2.
                    if (mime != null && mime.startsWith("audio/") && format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        break;
                    }
                }
            } finally {
                mediaExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }


    /**
     * 获取音频文件时间
     * @param urlPath
     * @return
     */
    public static String getAudioDuration(String urlPath){
        // An unreadable file is formatted as a duration of 0.
        return DurationUtils.stringForTime(getAudioDurationRorMs(urlPath));
    }

    /**
     * 获取音频文件时间
     * @param urlPath
     * @return
     */
    public static long getAudioDurationRorMs(String urlPath){
        long duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(urlPath);
            // The duration metadata is a string of milliseconds. Missing or empty values leave 0,
            // and non-numeric text throws and is caught.
            String audioDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(audioDuration)) {
                duration = Long.parseLong(audioDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    /**
     * 判断是否有音频文件
     * @return
     */
    public static boolean hasAudio(String urlPath){
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(urlPath);
            String hasAudio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);//是否含有音频如：yes
            LogerUtils.d("has audio==========================" + hasAudio);
            // Only the exact value "yes" counts. null or any other text gives false.
            if (TextUtils.equals(hasAudio, "yes")) {
                // Returning here still runs the finally block, which releases the retriever.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void cancelSeparateAudio(){
        // Calls exit on the shared RxFFmpegInvoke singleton, so it affects whatever command that
        // instance is running.
        RxFFmpegInvoke.getInstance().exit();
    }

    public static String getMp3Name(String fileName){
        // The name depends only on the current time: "AC_", then the yyyy_MM_dd_HH_mm_ss stamp,
        // then ".mp3".
        return "AC_" + getStrDate(System.currentTimeMillis()) + AUDIO_FORMAT;
    }
    /**
     * 毫秒转日期
     * @param milliSecond
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStrDate(long milliSecond) {
        String strDate = null;
        try {
            // Formats in the device's default time zone, with underscores so the result can be
            // used in file names.
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date date = new Date(milliSecond);
            strDate = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Is null only if formatting threw.
        return strDate;
    }
}
