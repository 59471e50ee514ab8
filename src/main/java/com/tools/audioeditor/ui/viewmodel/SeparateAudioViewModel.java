/*
 * Sets up the video-to-audio screen. separateAudio passes input and output paths to
 * SeparateAudioRepository, and stopSeparateAudio cancels through the static ConvertMp3Utils
 * helper. playVideo points a VideoView at the picked LocalMedia and builds a
 * StandardVideoController from prepare, complete, error, control-bar, title and gesture
 * components. The controller is attached to the view only at the end, once every component is in
 * place.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.data.SeparateAudioRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

/**
 * 视频转音频
 */
public class SeparateAudioViewModel extends AbsViewModel<SeparateAudioRepository> {
    public SeparateAudioViewModel(Application application) {
        super(application);
    }
    public void stopSeparateAudio(){
        ConvertMp3Utils.cancelSeparateAudio();
    }
    /**
     * Both paths are forwarded unchanged; the work and its results are handled by the repository.
     */
    public void separateAudio(String rootPath, String outPutPath){
        mRepository.separateAudio(rootPath,outPutPath);
    }

    public void playVideo(LocalMedia data, VideoView mVideoView,Activity activity){
        // With no media, the view keeps its previous URL and controller.
        if (data == null) {
            return;
        }
        // The same path feeds both the player URL and the Glide cover image below.
        mVideoView.setUrl(data.getPath());
        StandardVideoController controller = new StandardVideoController(activity);
        //关闭根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(false);

        PrepareView prepareView = new PrepareView(activity);//准备播放界面
        // The cover uses CENTER_INSIDE scaling, while Glide's centerCrop transform is applied to
        // the loaded frame itself.
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(activity).load(data.getPath()).centerCrop().into(thumb);
        // With click-to-start set, playback starts only when the user taps the prepare view.
        prepareView.setClickStart();//点击开始播放
        controller.addControlComponent(prepareView);

        controller.addControlComponent(new CompleteView(activity));//自动完成播放界面

        controller.addControlComponent(new ErrorView(activity));//错误界面

        VodControlView vodControlView = new VodControlView(activity);//点播控制条
        vodControlView.onPlayerStateChanged(10);
        //隐藏全屏按钮
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);

        // The cast requires the total_time view's parent to be a LinearLayout. The 16dp margin is
        // converted to pixels for the device's density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        layoutParams.rightMargin = PlayerUtils.dp2px(activity,16f);
        controller.addControlComponent(vodControlView);

        TitleView titleView = new TitleView(activity);//标题栏
        controller.addControlComponent(titleView);

        controller.addControlComponent(new GestureView(activity)); //滑动控制视图

        //设置标题
        titleView.setTitle(data.getFileName());

        // Attaching the controller last means the VideoView receives the fully built component
        // set.
        mVideoView.setVideoController(controller); //设置控制器
    }
}
