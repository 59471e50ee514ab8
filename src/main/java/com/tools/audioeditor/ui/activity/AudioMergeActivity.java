/*
 * Shows a drag-reorderable list of audio clips handed in by the caller and merges them into one
 * new file. start packs the list into a bundle, and initView reads it back; if the list is
 * missing, the screen closes. Save checks access and needs at least two clips, then asks for a
 * file name. The name handler checks the name, starts the view model's merge in the list's current
 * order, listens for "merge_audio" progress events and shows a progress dialog. A finished event
 * with a path opens the result, posts "get_audio_list" and closes the screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ui.audiolist.AudioMergeAdapter;
import com.tools.audioeditor.ui.viewmodel.AudioMergeViewModel;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 *说明：音频合并
 */
public class AudioMergeActivity extends AbsLifecycleActivity<AudioMergeViewModel> implements View.OnClickListener, 
        BaseQuickAdapter.OnItemLongClickListener {
    
    ImageView mBack;
    TextView mSaveBtn;
    RecyclerView mRecyclerView;
    
    /**
     * Clip list read from the launching bundle; it is given to the adapter and supplies the
     * default output name.
     */
    private List<AudioBean> mAudioList;
    /**
     * The progress views are created by showProgressDialog, so they stay null until the first
     * merge starts; the merge event observer then updates them.
     */
    private ProgressBar mCutProgressBar;
    private TextView mProgress;
    
    /**
     * The drag callback and touch helper pair up, so a long press on a row can start a manual
     * drag.
     */
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    
    private AudioMergeAdapter mAdapter;
    
    /**
     * Created for each merge in showProgressDialog; it is dismissed when the merge finishes or
     * when the user confirms a stop.
     */
    private MessageDialog mProgressDialog;

    /**
     * The list is cast to Serializable, so a List implementation that is not serializable throws
     * ClassCastException here. The "list" and "bundle" keys must match the ones initView reads.
     */
    public static void start(Context context, List<AudioBean> list){
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        IntentUtils.startActivity(context, AudioMergeActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mSaveBtn = (TextView) findViewById(R.id.savebtn);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.inputaudio).setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null){
            mAudioList = (List<AudioBean>) bundle.getSerializable("list");
            if (mAudioList != null) {
                LogerUtils.d("mAudioList===================================="+mAudioList.size());
            }
        }
        
        // With no list the screen toasts and finishes, and the early return skips building an
        // adapter over null.
        if (mAudioList == null) {
            ToastUtils.showShort(this,R.string.get_audio_fail);
            finish();
            return;
        }
        
        SelectorUtils.selectorBackground(R.color.color_27FCB5,R.color.color_24AD9D,R.color.white,R.color.white,5,mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        mAdapter = new AudioMergeAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemLongClickListener(this);
        // Returning true from canDropOver lets any row be dropped over any other row, so every
        // position is a valid target.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter) {
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_merge;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }


    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        AppUtils.shake(60);
        mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.savebtn:
                // Users who fail the canUse check get the purchase dialog instead of the merge.
                if (!AppApplication.getUserInfoManager().canUse()){
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                
                // An empty list and a single clip get different messages, so a merge needs at
                // least two clips; for example, one clip shows select_merge_more_2.
                if (mAdapter == null || mAdapter.getData().isEmpty()){
                    ToastUtils.showLong(this,R.string.select_merge_list);
                    return;
                }
                
                if (mAdapter == null || mAdapter.getData().size() <= 1){
                    ToastUtils.showLong(this,R.string.select_merge_more_2);
                    return;
                }
                
                // The default name is "Merge_" plus the first clip's fileName; for example,
                // "song.mp3" becomes "Merge_song.mp3".
                showMergeDialog(this,"Merge_"+mAudioList.get(0).fileName,this::OnInputDialogButtonClickListener);
                break;
            case R.id.inputaudio:
                // Opens the audio picker with mode 4; lists of clips that later arrive on the bus
                // are handled by onSelectAudio.
                SelectAudioTabActivity.start(this,4);
                break;
        }
    }



    /**
     * 选中的音频加到列表顶部
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> list) {
        // Generic types are erased, so a List posted on the bus may hold anything. Only the first
        // element is type-checked before the whole list is inserted.
        if (list == null || list.isEmpty() || !(list.get(0) instanceof AudioBean)){
            return;
        }
        // Inserting at position 0 puts the new clips ahead of the existing ones, in the order they
        // were received.
        mAdapter.addData(0,list);
    }

    /**
     * The name dialog starts with the suggested name and cannot be dismissed by tapping outside
     * it. The OK callback receives the edited text.
     */
    public void showMergeDialog(AppCompatActivity activity, String name, OnInputDialogButtonClickListener okButton){
        View view = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(activity)
                .setInputText(name)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok,okButton)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Returning true keeps the name dialog open so the user can correct the input; returning false
     * lets it close once the merge has started.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showShort(this, R.string.file_name_not_null,2,0,0);
            return true;
        }
        // A true result from correctName is treated as an illegal name.
        if (FileUtils.correctName(inputText)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name);
            return true;
        }
        // The output goes into the app's audio folder, and an existing file with the same name is
        // rejected, so nothing is overwritten.
        File fileName = new File(SDCardUtils.getAduioPath() + "/" + inputText);
        if (fileName.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists,2,0,0);
            return true;
        }

        // The adapter's current data is merged, so any drag reordering sets the order of the clips
        // in the output.
        mViewModel.audioMerge(mAdapter.getData(),inputText);
        // The observer is tied to this activity's lifecycle. A finished event with no path only
        // dismisses the progress dialog and keeps the screen open.
        registerSubscriber("merge_audio",FFmpegProgressEvent.class).observe(this,event -> {
            if (event != null && event.isFinish){
                mProgressDialog.doDismiss();
                if (event.fielPath == null) return;
                PlayMusicActivity.start(this,event.fielPath,true);
                RxBus.getDefault().post("get_audio_list");
                LogerUtils.d("合并结束===============================");
                SettingUtils.addUseCount();
                finish();
                
            }else {
                // Non-final events drive the bar by raw counts; for example, total 200 and current
                // 50 fill a quarter of the bar, while the text shows the event's own percent.
                mProgress.setText(event.percent+"%");
                mCutProgressBar.setMax(event.total);
                mCutProgressBar.setProgress(event.current);
            }
        });
        showProgressDialog();
        
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call inflates fresh views and replaces mProgress and mCutProgressBar. Its only button,
     * labelled cancel, asks for confirmation first and does not stop the merge directly.
     */
    public void showProgressDialog(){
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress_merge);
        mProgress = (TextView) view.findViewById(R.id.progress);
        mCutProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.mergeing_plase_waite)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel,this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }
    
    public void showCancelDialog(){
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop_merge)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok,this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }
    
    /**
     * The stop request is sent only when a progress dialog exists, meaning a merge has been
     * started on this screen.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v){
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopMergeAudio();
        }
        return false;
    }
    
    /**
     * Returning true keeps the progress dialog on screen while the stop confirmation is shown
     * above it.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v){
        showCancelDialog();
        return true;
    }
    
}
