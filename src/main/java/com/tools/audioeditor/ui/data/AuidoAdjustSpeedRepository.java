/*
 * Changes the playback speed of an audio file by building an FFmpeg command and running it through
 * RxFFmpegInvoke. Progress and completion are reported by filling one FFmpegProgressEvent and
 * posting it under the key "adjust_volume", with a toast on finish, cancel and error.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AuidoAdjustSpeedRepository extends AbsRepository {

    public void adjustAudioSpeed(String inputFilePath, double speed, String outFilePath) {
        // One event object is reused and mutated by every callback, so observers receive the same
        // instance each time.
        FFmpegProgressEvent mProgressEvent = new FFmpegProgressEvent();
        String[] commandVideo = FFmpegUtils.getSpeed(inputFilePath, speed, outFilePath);
        try {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commandVideo)
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_complete));
                            mProgressEvent.isFinish = true;
                            // Completion is reported as 100 out of 100 with the output path set
                            // and isFinish true.
                            mProgressEvent.total = 100;
                            mProgressEvent.current = 100;
                            mProgressEvent.percent = 100;
                            mProgressEvent.fielPath = outFilePath;
                            postData("adjust_volume", mProgressEvent);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            mProgressEvent.isFinish = false;
                            mProgressEvent.total = 100;
                            mProgressEvent.current = progress;
                            mProgressEvent.percent = progress;
                            mProgressEvent.fielPath = outFilePath;
                            postData("adjust_volume", mProgressEvent);
                        }

                        @Override
                        public void onCancel() {
                            // Cancellation only shows a toast; no event is posted under the key.
                            ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_error));
                            mProgressEvent.isFinish = true;
                            // A null path with isFinish true marks failure; total, current and
                            // percent keep their last progress values.
                            mProgressEvent.fielPath = null;
                            postData("adjust_volume", mProgressEvent);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============addJustAudioSpeed================");
        } catch (Error error) {
            error.printStackTrace();
            LogerUtils.d("Error=================addJustAudioSpeed============");
        }
    }

}
