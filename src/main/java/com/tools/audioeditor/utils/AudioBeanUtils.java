/*
 * Builds AudioBean objects from files or from other beans, orders them newest first, and decides
 * whether a stored time is more than OVER_TIME_DAYS old. Building a bean from a file also looks up
 * a locally saved transcription record. If that record is still in progress, the builder asks the
 * HuaWei helper for the task result, fetching a token first when none is set.
 */
package com.tools.audioeditor.utils;

import android.text.TextUtils;

import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.convert.HuaWeiToken;
import com.tools.base.lib.bean.HuaWeiTokenBean;
import com.tools.base.lib.utils.LogerUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * 音频bean工具类
 */
public class AudioBeanUtils {
    /**
     * Days added to the stored time before it is compared with the current time in isOvertime.
     */
    public static final int OVER_TIME_DAYS = 5;

    public static class AudioComparator implements Comparator<AudioBean> {

        @Override
        public int compare(AudioBean o1, AudioBean o2) {
            // Reversing the arguments sorts in descending order, so a lastModified of 200 comes
            // before 100.
            return Long.compare(o2.lastModified, o1.lastModified);
        }
    }


    /**
     * 判断是否过期
     * 大于5天过期
     *
     * @param timeStr
     * @return
     */
    public static boolean isOvertime(String timeStr) {
        // A missing time counts as expired.
        if (TextUtils.isEmpty(timeStr)) {
            return true;
        }
        // Both strings are parsed with the same pattern in GMT+08, and the result is expired only
        // when the current time is strictly after the shifted time.
        String addTimeStr = com.tools.base.lib.utils.TimeUtils.addDate(timeStr, OVER_TIME_DAYS);
        String currTimeStr = com.tools.base.lib.utils.TimeUtils.getCurrTimeWithHour();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        try {
            Date date1 = format.parse(addTimeStr); // 结束时间
            Date date2 = format.parse(currTimeStr); // 当前时间
            if (date2.after(date1)) {
                return true;
            }
        } catch (Exception e) {
            // An unparsable time also counts as expired.
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Copies only the six file fields, not the transform state or text path. A null input gives
     * null.
     */
    public static AudioBean createAudioBean(AudioBean audioBean) {
        if (audioBean != null) {
            AudioBean tempBean = new AudioBean();
            tempBean.filePath = audioBean.filePath;
            tempBean.fileName = audioBean.fileName;
            tempBean.duration = audioBean.duration;
            tempBean.fileSize = audioBean.fileSize;
            tempBean.format = audioBean.format;
            tempBean.lastModified = audioBean.lastModified;
            return tempBean;
        }
        return null;
    }

    /**
     * 创建一个AudioBean
     *
     * @param file
     * @return
     */
    public static AudioBean createAudioBean(File file) {
        // A null or nonexistent file gives null.
        if (file != null && file.exists()) {
            AudioBean audioBean = new AudioBean();
            audioBean.filePath = file.getAbsolutePath();
            audioBean.fileName = file.getName();

            // Stores a formatted duration string, not milliseconds.
            audioBean.duration = ConvertMp3Utils.getAudioDuration(file.getAbsolutePath());
            audioBean.fileSize = com.tools.base.lib.utils.FileUtils.getFileSize(file);
            int pifxIndex = audioBean.fileName.lastIndexOf('.');
            // The extension is the text after the last dot, so "a.tar.gz" gives "gz". A name with
            // no dot gives "unknow".
            audioBean.format = pifxIndex < 0 ? "unknow" : audioBean.fileName.substring(pifxIndex + 1);
            audioBean.lastModified = file.lastModified();
            checkTransformResult(audioBean);
            return audioBean;
        }
        return null;
    }

    /**
     * 检查转写结果
     *
     * @param audioBean
     */
    public static void checkTransformResult(AudioBean audioBean) {
        // The local record is keyed by FileUtils.getFileNameWithSuffix applied to the bean's file
        // name.
        TransformResultBean transform = TransformTextFileUtils.getLocalTransformResult(FileUtils.getFileNameWithSuffix(audioBean.fileName));
        if (transform != null) {
            audioBean.transformStates = transform.states;
            audioBean.textFilePath = transform.textFilePath;
            // Only state 0 starts a remote query. Any other state is copied onto the bean as it
            // stands.
            if (transform.states == 0) {
                LogerUtils.d("本地有转换中的文件获取转写结果===========================================");
                //本地有转换中的文件获取转写结果
                if (!HuaWeiToken.isSetToken()) {
                    // The query runs only after a token arrives. fail does nothing, so the bean
                    // keeps state 0.
                    HuaWeiToken.getHuaWeiToken(13, true, new HuaWeiToken.TokenListener() {
                        @Override
                        public void success(HuaWeiTokenBean tokenResultBean) {
                            // The third argument is true when getAudioTime() is at most 60 * 1000.
                            // For example, 45000 gives true and 90000 gives false.
                            HuaWeiAudioToTxtHelper.getInstance().queryResultWithTaskId(AppApplication.getInstance(), transform.taskId, audioBean.getAudioTime() <= 60 * 1000, audioBean);
                        }

                        @Override
                        public void fail() {

                        }
                    });

                } else {
                    HuaWeiAudioToTxtHelper.getInstance().queryResultWithTaskId(AppApplication.getInstance(), transform.taskId, audioBean.getAudioTime() <= 60 * 1000, audioBean);
                }
            }
        } else {
            // -1 marks that no local transform record exists.
            audioBean.transformStates = -1;
        }
    }
}
