/*
 * Loads audio files from the app's audio directory off the main thread and posts the sorted result
 * through RxBus, tagged with AUDIO_LIST_SOURCE_AUDIO_LIST. Each regular file becomes an AudioBean,
 * files that fail conversion are skipped, and the list is ordered by modification time. Helpers
 * also turn an exception into its full stack-trace text and show such text in a dialog that can
 * copy it to the clipboard.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.ClipeBoardUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioListRepository extends AbsRepository {

    public static final String AUDIO_LIST_SOURCE_AUDIO_LIST = "audio_list";


    public void getAduoList(Context context) {
        ThreadUtils.startThread(new Runnable() {
            @Override
            public void run() {

                try {
                    LogerUtils.d("mViewModel.getAudioList============AudioListRepository=====================2");

                    // A null list is possible when the directory is missing, and it is posted as
                    // is; an exception here stops the post altogether.
                    List<AudioBean> audioList = getAudioList(context);


                    RxBus.getDefault().post(new AudioListEvent(AudioListRepository.AUDIO_LIST_SOURCE_AUDIO_LIST, audioList));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private static void showDiaolg(Context context, String error) {

        // The OK button closes the dialog and copies the error text to the clipboard; cancel only
        // closes it.
        UniversalDialog dialog = new UniversalDialog(context);
        dialog.setTitle("音频列表加载出错");
        dialog.setMessage(error);
        dialog.setOkText("复制出错信息");
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            ClipeBoardUtils.setClipeBoardContent(context, error);
            ToastUtils.showLong(context, "复制成功");
        });

        dialog.setCancelClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 根据异常，返回异例信息
     */
    public static String getExceptionAllinformation_01(Exception ex) {
        String ret = null;
        // The stack trace is printed into an in-memory buffer and decoded with the platform's
        // default charset.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(byteArrayOutputStream);
        ex.printStackTrace(printStream);
        ret = new String(byteArrayOutputStream.toByteArray());
        printStream.close();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private List<AudioBean> getAudioList(Context context) {
        String audioBeans = SDCardUtils.getAduioPath();
        File appDir = new File(audioBeans);
        if (appDir.exists()) {
            File[] files = appDir.listFiles();
            List<AudioBean> localList = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Subdirectories are ignored, and a null bean from createAudioBean is dropped,
                    // so one unreadable file does not stop the rest.
                    if (!file.isDirectory()) {
                        AudioBean audioBean = createAudioBean(file, context);
                        if (audioBean != null) {
                            localList.add(audioBean);
                        }
                    }
                }
            }
            Collections.sort(localList, new AudioComparator());
            return localList;
        }
        // Null, not an empty list, signals that the directory does not exist.
        return null;
    }


    public static AudioBean createAudioBean(File file, Context context) {

        // Returns null for a null or missing file, or when the conversion throws.
        if (file != null && file.exists()) {

            try {
                AudioBean audioBean = AudioBeanUtils.createAudioBean(file);
                return audioBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static class AudioComparator implements Comparator<AudioBean> {

        @Override
        public int compare(AudioBean lhs, AudioBean rhs) {
            // newest first
            return Long.compare(rhs.lastModified, lhs.lastModified);
        }
    }
}
