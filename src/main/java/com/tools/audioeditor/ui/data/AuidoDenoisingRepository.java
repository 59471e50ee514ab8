/*
 * Converts audio to raw PCM, and PCM back to audio, with FFmpeg for the denoising flow. Each
 * method reports only completion, by posting an FFmpegProgressEvent at 100 percent with the output
 * path under its own key, "audio_to_pcm" or "pcm_to_audio". On cancel, error, or an Exception or
 * Error while starting the command, it posts the string "dismiss" on RxBus so listeners can end
 * their waiting state. Cancel and error also show a toast.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AuidoDenoisingRepository extends AbsRepository {


    //pcm转音频
    public void pcmToAudio(String pcmPath, String outFile) {
        // The event is posted only from onFinish, so it always carries isFinish true and 100 of
        // 100.
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        String[] commands = FFmpegUtils.pcmToAudio(pcmPath, outFile);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outFile;
                    postData("pcm_to_audio", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.denoise_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            RxBus.getDefault().post("dismiss");
        } catch (Error e) {
            e.printStackTrace();
            RxBus.getDefault().post("dismiss");
        }
    }

    // 音频转pcm
    public void audioToPcm(String inputPath) {
        // Every call writes to the same fixed file name in the audio temp directory, and that path
        // is what the finish event reports.
        String outFile = SDCardUtils.getAudioTempPath() + "/temp_pcm.pcm";
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        String[] commands = FFmpegUtils.audioToPcm(inputPath, outFile);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outFile;
                    postData("audio_to_pcm", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.denoise_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            RxBus.getDefault().post("dismiss");
        } catch (Error e) {
            e.printStackTrace();
            RxBus.getDefault().post("dismiss");
        }
    }
}
