/*
 * Applies a fade-in, a fade-out, or both to an audio file with FFmpeg. fadeInOrOut runs the
 * fade-in first into a fadein_ temp file and, when that finishes, chains fadeOut on the temp file
 * into an FD_ file. With no fade-in, it runs fadeOut on the input directly. The final path is
 * posted on RxBus as FadeInOrOutEvent(true, path), and cancel or error post "dismiss" with a
 * toast.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.FadeInOrOutEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AuidoFadeRepository extends AbsRepository {

    /**
     * Times are whole seconds, and duration is the length of the input, which sets where the
     * fade-out begins. With fadeIn and fadeOut both 0 or less, nothing runs and neither an event
     * nor "dismiss" is posted.
     */
    public void fadeInOrOut(String inputPath, int fadeIn, int fadeOut, int duration) {
        if (fadeIn > 0) {
            String tempFile = SDCardUtils.getAudioTempPath() + "/fadein_" + FileUtils.getFileNameWithSuffix(inputPath);
            String[] commands = FFmpegUtils.audioFadeIn(inputPath, tempFile, 0, fadeIn);
            try {
                RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        // The fade-out is chained from onFinish so that it reads the completed
                        // fade-in file.
                        if (fadeOut > 0) {
                            String fadeOutFile = SDCardUtils.getAudioTempPath() + "/FD_" + FileUtils.getFileNameWithSuffix(inputPath);
                            // The fade-out starts fadeOut seconds before the end. For example,
                            // duration 60 and fadeOut 5 give a fade from 55 to 60.
                            fadeOut(tempFile, fadeOutFile, duration - fadeOut, fadeOut);
                        } else {
                            // Only a fade-in was requested, so the fadein_ temp file is the
                            // result.
                            RxBus.getDefault().post(new FadeInOrOutEvent(true, tempFile));
                        }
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
                        ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.fade_error));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        } else {
            if (fadeOut > 0) {
                String fadeOutFile = SDCardUtils.getAudioTempPath() + "/FD_" + FileUtils.getFileNameWithSuffix(inputPath);
                fadeOut(inputPath, fadeOutFile, duration - fadeOut, fadeOut);
            }
        }

    }

    /**
     * Fades out from startTime for duration seconds into outFile and posts that file as the result
     * on finish. It is also the last step of fadeInOrOut.
     */
    public void fadeOut(String inputPath, String outFile, int startTime, int duration) {
        String[] commands = FFmpegUtils.audioFadeOut(inputPath, outFile, startTime, duration);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    RxBus.getDefault().post(new FadeInOrOutEvent(true, outFile));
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
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.fade_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
