/*
 * Plays a video bundled as a raw resource, under a title bar with a back button. The static start
 * helper puts the resource id into the "path" extra. initView binds the views, styles the status
 * bar, reads that extra and, when it is present, passes it to playVideo. playVideo builds a
 * controller with its components and starts playback, and onDestroy pauses and releases the
 * player.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.gyf.immersionbar.ImmersionBar;
import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {
    TextView mTitleName;
    VideoView mVideoView;
    ImageView mBack;
    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_video;
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleName =findViewById(R.id.titleName);
        mVideoView = findViewById(R.id.player);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        loadManager.showSuccess();
        // fitsSystemWindows with the dark bar color keeps the content below the status bar, and
        // statusBarDarkFont(false) keeps the status bar icons light against it.
        ImmersionBar.with(this).fitsSystemWindows(true,R.color.color_20232F).statusBarDarkFont(false).init();
        mTitleName.setText(R.string.how_cut);
        mBack.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent!=null){
            // -1 marks a missing extra; in that case nothing is played and the screen shows only
            // the title bar.
            int path = intent.getIntExtra("path", -1);
            if (path!=-1){
                playVideo(path);
            }
        }
    }

    /**
     * res must be a raw resource id because playVideo opens it with openRawResourceFd; the same id
     * is also given to Glide for the cover image.
     */
    public static void start(Context context,int res){
        Intent intent =new Intent(context,PlayVideoActivity.class);
        intent.putExtra("path",res);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mVideoView is only assigned in initView, so the null check covers a destroy that happens
        // before the views were bound. Pause comes before release so playback stops before the
        // player is released.
        if (mVideoView!=null){
            mVideoView.pause();
            mVideoView.release();
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.back==v.getId()){
            finish();
        }
    }

    public void playVideo(int res){
        // The raw resource is opened as an AssetFileDescriptor and handed straight to the player,
        // so no file path or URI is needed.
        mVideoView.setAssetFileDescriptor(getResources().openRawResourceFd(res));
        StandardVideoController controller = new StandardVideoController(mContext);
        //根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(mContext);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        // The same resource id is given to Glide as the cover source and center-cropped into the
        // prepare view's thumbnail.
        Glide.with(mContext).load(res).centerCrop().into(thumb);
        // Lets a tap on the prepare view start playback.
        prepareView.setClickStart();
        controller.addControlComponent(prepareView);
        CompleteView completeView = new CompleteView(mContext);//自动完成播放界面
        controller.addControlComponent(completeView);
        controller.addControlComponent(new ErrorView(mContext));//错误界面
        VodControlView controlView = new VodControlView(mContext);//点播控制条
        controlView.onPlayerStateChanged(10);
        // The fullscreen button is hidden, which matches the orientation switching turned off
        // above.
        controlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        //总时长右侧留出间距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controlView.findViewById(R.id.total_time).getLayoutParams();
        layoutParams.rightMargin = PlayerUtils.dp2px(mContext, 16f);

        controller.addControlComponent(controlView);
        controller.addControlComponent(new TitleView(mContext));//标题栏
        controller.addControlComponent(new GestureView(mContext));//滑动控制视图
        // The controller is attached with all of its components already added and before start(),
        // so every component is in place when playback begins.
        mVideoView.setVideoController(controller);
        mVideoView.start();
    }
}
