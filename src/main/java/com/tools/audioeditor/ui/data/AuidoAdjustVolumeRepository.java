/*
 * Changes an audio file's volume by building an FFmpeg command and running it through
 * RxFFmpegInvoke, posting progress under the key "adjust_volume". One FFmpegProgressEvent is
 * reused across callbacks: progress posts the current percentage, finish posts 100 with the output
 * path, and error posts isFinish with a null path; cancel only shows a toast. A second method
 * plays an audio path in a VideoView with a configured standard controller.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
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

public class AuidoAdjustVolumeRepository extends AbsRepository {

    public void adjustVolumeAudio(String inputFilePath, int speed, String outFilePath) {
        FFmpegProgressEvent mProgressEvent = new FFmpegProgressEvent();
        // The int argument is passed straight to FFmpegUtils.getAddVolume, which decides its
        // meaning in the command.
        String[] commandVideo = FFmpegUtils.getAddVolume(inputFilePath, speed, outFilePath);
        try {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commandVideo)
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {

                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_complete));
                            mProgressEvent.isFinish = true;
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
                            ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                        }

                        @Override
                        public void onError(String message) {
                            LogerUtils.d("adjustVolumeAudio onError: " + message);
                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_error));
                            mProgressEvent.isFinish = true;
                            // A null output path with isFinish true is how observers tell failure
                            // from success.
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

    public void playMusic(String song, VideoView mVideoView, Context context, VideoView.OnStateChangeListener listener) {
        // Does nothing when the path is empty or the view is null.
        if (!TextUtils.isEmpty(song) && mVideoView != null) {
            mVideoView.setUrl(song); //设置视频地址
            StandardVideoController controller = new StandardVideoController(context);
            controller.setEnableOrientation(false);
            controller.addControlComponent(new CompleteView(context));
            controller.addControlComponent(new ErrorView(context));
            VodControlView vodControlView = new VodControlView(context);
            // Puts the control bar into the normal-screen state before it is attached.
            vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
            // The fullscreen button is hidden and the total-time label gets a 16dp right margin;
            // that cast needs the label's parent to be a LinearLayout.
            vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);

            ((LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams()).rightMargin = PlayerUtils.dp2px(context, 16);
            controller.addControlComponent(vodControlView);

            controller.addControlComponent(new TitleView(context));//标题栏
            controller.addControlComponent(new GestureView(context));
            mVideoView.setVideoController(controller);
            // The listener is set before start, so it sees the state changes that start triggers.
            mVideoView.setOnStateChangeListener(listener);
            mVideoView.start();

        }

    }

}
