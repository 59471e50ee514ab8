/*
 * Keeps one rotation animation for an ImageView, such as a spinning record, so it can be started
 * and cancelled across calls. The repository type is declared, but these methods do not use it.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.data.SeparateAudioRepository;
import com.tools.base.lib.base.AbsViewModel;

public class PlayMusicViewModel extends AbsViewModel<SeparateAudioRepository> {


    /**
     * 转盘动画
     */
    private Animation mAnimation = null;

    public PlayMusicViewModel(Application application) {
        super(application);
    }

    /**
     * The animation is loaded and configured once; later calls reuse it. On those later calls the
     * context argument is not read.
     */
    public void startAnimation(Context context, ImageView imageView){
        if (mAnimation == null) {
            //加载动画
            mAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.rotate_anim);
            // A linear interpolator keeps the turning speed constant instead of easing in and out.
            LinearInterpolator lin = new LinearInterpolator();  //旋转进度与时间的插值器
            mAnimation.setInterpolator(lin);  //设置mAnimation的插值器
            mAnimation.setFillAfter(true);  //表示动画结束，停留在 动画结束位置
        }
        // The same Animation instance can be attached to whichever ImageView is passed in.
        imageView.startAnimation(mAnimation);
    }

    /**
     * Does nothing until startAnimation has run once. The animation object is kept, so a later
     * start reuses it.
     */
    public void stopAnimation(){
        if (mAnimation!=null){
            mAnimation.cancel();
        }
    }
}
