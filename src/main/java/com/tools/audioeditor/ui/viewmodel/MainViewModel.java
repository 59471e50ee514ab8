/*
 * Supplies the main screen's two function lists from MainRepository and opens the PictureSelector
 * gallery. The video picker leads to SeparateAudioActivity and the photo picker leads to
 * AddMyLinesActivity. Each picker allows a single item, hides the camera entry and loads
 * thumbnails with the Glide engine. The picked item is handled in the callback, so nothing comes
 * back to the caller.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tools.audioeditor.bean.HomeFunctionBean;
import com.tools.audioeditor.ui.activity.AddMyLinesActivity;
import com.tools.audioeditor.ui.activity.SeparateAudioActivity;
import com.tools.audioeditor.ui.data.MainRepository;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.glide.GlideEngine;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends AbsViewModel<MainRepository> {

    /**
     * A public request code of 10001.
     */
    public static final int CODE_REQUEST_VIDEO = 10001;

    public MainViewModel(Application application) {
        super(application);
    }

    public List<HomeFunctionBean> getFunctionList() {
        return mRepository.getFunctionList();
    }

    public List<HomeFunctionBean> getFunctionList2() {
        return mRepository.getFunctionList2();
    }

    /**
     * Takes its context from fragment.getContext(), so the fragment should be attached when this
     * is called.
     */
    public void startVideoSelectActivity(androidx.fragment.app.Fragment fragment) {
        PictureSelector.create(fragment.getContext())
                .openGallery(SelectMimeType.ofVideo())
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result is ignored. Because max select is 1, the first
                        // entry is the only pick, and it is handed whole to SeparateAudioActivity.
                        if (result != null && !result.isEmpty()) {
                            SeparateAudioActivity.start(fragment.getContext(), result.get(0));
                        }
                    }

                    // Cancelling the picker does nothing.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Same gallery setup as the video picker but limited to images.
     */
    public void startPhotoSelectActivity(ToolsFragment fragment) {
        PictureSelector.create(fragment.getContext())
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            // Only the picked image's real path is passed on, with 1 as the second
                            // argument to AddMyLinesActivity.start.
                            AddMyLinesActivity.start(fragment.getContext(), 1,result.get(0).getRealPath());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
