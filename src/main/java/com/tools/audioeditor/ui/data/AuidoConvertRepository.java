/*
 * Converts an audio file to another codec, format and bit rate with FFmpeg. Progress and the
 * outcome are published as one reused ConvertAudioEvent under the key "convert_audio". A finished
 * run carries the output path, while an error carries isFinish true with a null path, which is how
 * observers tell failure from success.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.ConvertAudioEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AuidoConvertRepository extends AbsRepository {


    //转换格式
    public void convertAudio(String inputPath,  String codecName,
                             String format, String outputPath, int bitr) {
        LogerUtils.d("convertAudio==================================");
        ConvertAudioEvent event = new ConvertAudioEvent();
        // The codec, format and bit rate are passed unchanged to FFmpegUtils.getConvertAudio,
        // which assembles the argument array.
        String[] fmpegCmd = FFmpegUtils.getConvertAudio(inputPath, codecName, format, outputPath, bitr);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(fmpegCmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.convert_complete));
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outputPath;
                    postData("convert_audio", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    event.fielPath = outputPath;
                    postData("convert_audio", event);
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.convert_error));
                    // isFinish true with a null fielPath marks the failure for observers. The
                    // progress fields keep whatever the last tick set.
                    event.isFinish = true;
                    event.fielPath = null;
                    postData("convert_audio", event);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============convertAudio================");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================convertAudio============");
        }


    }
}
