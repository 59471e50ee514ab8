/*
 * Merges several audio files into one with FFmpeg, publishing progress and the result as one
 * reused FFmpegProgressEvent under the key "merge_audio". A finish carries the output path at 100
 * percent. Both cancel and error post isFinish true with a null path, so observers treat a null
 * path as no result.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.List;

public class AuidoMergeRepository extends AbsRepository {


    //合并
    public void audioMerge(List<AudioBean> audios, String outPath) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        // The list is passed unchanged to getMergeAudio, which builds the argument array.
        String[] commands = FFmpegUtils.getMergeAudio(audios, outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.merge_complete));
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outPath;
                    postData("merge_audio", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    event.fielPath = outPath;
                    postData("merge_audio", event);
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                    // Cancel also posts a terminal event, with isFinish true and a null path, so
                    // observers learn the run ended without output.
                    event.isFinish = true;
                    event.fielPath = null;
                    postData("merge_audio", event);
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.merge_error));
                    event.isFinish = true;
                    event.fielPath = null;
                    postData("merge_audio", event);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============audioMerge================");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================audioMerge============");
        }
    }


}
