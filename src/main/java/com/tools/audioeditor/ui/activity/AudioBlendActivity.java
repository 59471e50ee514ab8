/*
 * Lets the user pick two audio files, reorder them by long-press dragging, and mix them into one
 * new file. The list arrives as a serialized bundle from start, is cut to its first two entries,
 * and backs the adapter. Later picks from SelectAudioTabActivity arrive as an RxBus list event and
 * are merged in the same way. Pressing blend checks use rights and the item count, then
 * showSaveDialog collects a file name and mixAudio hands both paths to the view model. Completion
 * comes back as a "mix_audio" SeparateAudioEvent, while a "dismiss" string event closes the wait
 * dialog.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ui.audiolist.AudioBlendAdapter;
import com.tools.audioeditor.ui.viewmodel.AudioBlendViewModel;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 音频混合界面
 */
public class AudioBlendActivity extends AbsLifecycleActivity<AudioBlendViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemLongClickListener {

    ImageView mBack;
    TextView mTitleName;
    TextView mBlend;
    RecyclerView mRecyclerView;

    private AudioBlendAdapter mAdapter;
    /**
     * 拖动帮助类
     */
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;

    /**
     * Audio list read from the launch bundle; after initView it holds at most two items and is the
     * list first given to the adapter.
     */
    private List<AudioBean> mAduioList;

    /**
     * 启动音频混合界面
     */
    public static void start(Context activity, List<AudioBean> audioBeans) {
        // The list is cast to Serializable, so the caller's List must be serializable; it is
        // stored under "audiolist" inside an extra named "bundle", the same keys initView reads
        // back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("audiolist", (Serializable) audioBeans);
        IntentUtils.startActivity(activity, AudioBlendActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_blend;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mBlend = findViewById(R.id.blend);
        mRecyclerView = findViewById(R.id.recyclerview);

        mBack.setOnClickListener(this);
        mBlend.setOnClickListener(this);
        findViewById(R.id.inputaudio).setOnClickListener(this);

        // A missing bundle or an empty list ends the activity at once, so the rest of the setup
        // only runs with at least one item.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAduioList = (List<AudioBean>) bundle.getSerializable("audiolist");
        }
        if (mAduioList == null || mAduioList.isEmpty()) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        // Example: five passed-in files leave the first two, plus a long toast saying only two are
        // supported; subList returns a view over the passed list.
        if (mAduioList.size() > 2) {
            ToastUtils.showLong(this, R.string.blend_audio_2_support);
            mAduioList = mAduioList.subList(0, 2);
        }

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mBlend);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_blend);

        mAdapter = new AudioBlendAdapter(mAduioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemLongClickListener(this);
        //拖拽
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter) {
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Receives the selection posted back from SelectAudioTabActivity on the main thread. The
     * instanceof test on the first element filters out lists of other types, since generic types
     * are erased. New items are appended to the adapter's own data, then only the first two are
     * kept: with one file shown and three picked, the list grows to four, a toast appears, and the
     * shown file plus the first pick remain. The longest of the two is recomputed before the list
     * is reset.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> bean) {
        if (bean != null && !bean.isEmpty() && bean.get(0) instanceof AudioBean) {
            List<AudioBean> newData = mAdapter.getData();
            newData.addAll(bean);
            if (newData.size() > 2) {
                ToastUtils.showLong(AudioBlendActivity.this, R.string.blend_audio_2_support);
            }
            List<AudioBean> audioBeans = newData.subList(0, 2);
            //找出音频最长的
            mAdapter.findLongestAudio(audioBeans);
            mAdapter.setNewData(audioBeans);
        }
    }

    /**
     * 显示保存对话框
     */
    public void showSaveDialog() {
        // The default name prefixes the longest file's name, e.g. a longest file "song.mp3"
        // suggests "Mix_song.mp3".
        String longestAudioName = mAdapter.getLongestAudio().fileName;
        String defFileName = "Mix_" + longestAudioName;
        View dialog = ViewUtils.inflateView(this, R.layout.dialog_separate);
        dialog.setLayoutParams(ViewUtils.getLinearLayoutParams(-1, -2));
        //保存混合音频对话框
        InputDialog.build(this)
                .setInputText(defFileName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(dialog)
                .setOkButton(R.string.ok, (dialog1, v, inputStr) -> {
                    // Returning true keeps the input dialog open so the name can be corrected;
                    // only after the mix starts does false let it close. Rejected are empty names,
                    // names for which correctName returns true, and names already present in the
                    // audio folder.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (FileUtils.correctName(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    String outPath = SDCardUtils.getAduioPath() + "/" + inputStr;
                    File file = new File(outPath);
                    if (file.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    mixAudio(inputStr);
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * 保存音频文件
     */
    public void mixAudio(String newName) {
        // Works on a copy so removing the longest item below does not change the adapter's shown
        // list.
        List<AudioBean> audioList = new ArrayList<>();
        audioList.addAll(mAdapter.getData());
        if (audioList.isEmpty() || audioList.size() < 2) {
            ToastUtils.showLong(this, R.string.blend_audio_2_support);
            return;
        }
        // The longest audio becomes the first input and whichever item remains becomes the second;
        // only the second item's startTime is passed to blendAudio.
        AudioBean audio1 = mAdapter.getLongestAudio();
        audioList.remove(audio1);
        AudioBean audio2 = audioList.isEmpty() ? null : audioList.get(0);
        if (audio1 == null || audio2 == null) {
            return;
        }

        WaitDialog.show(this, R.string.mix_ing);

        String aduioPath = SDCardUtils.getAduioPath() + "/" + newName;
        mViewModel.blendAudio(audio1.filePath, audio2.filePath, aduioPath, audio2.startTime);
        // 监听结果
        registerSubscriber("mix_audio", SeparateAudioEvent.class).observe(this, event -> {
            if (event != null && event.isFinish) {
                WaitDialog.dismiss();
                //混合完成之后直接打开文件
                PlayMusicActivity.start(mContext, event.fielPath, true);
                RxBus.getDefault().post("get_audio_list");
                SettingUtils.addUseCount();
                finish();
            }
        });
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String tag) {
        if (TextUtils.equals(tag, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.blend) {
            // Use rights are checked before the item count, so a user without rights sees the
            // purchase dialog even with a valid selection.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            // Mixing needs exactly two items: an empty list, a single item and more than two items
            // each get a different toast.
            List<AudioBean> audioList = mAdapter.getData();
            if (audioList == null || audioList.isEmpty()) {
                ToastUtils.showLong(this, R.string.please_choise_audio);
                return;
            }
            if (audioList.size() < 2) {
                ToastUtils.showLong(this, R.string.blend_need_2_audio);
                return;
            }
            if (audioList != null && audioList.size() > 2) {
                ToastUtils.showLong(this, R.string.blend_audio_2_delete);
                return;
            }
            showSaveDialog();
        } else if (id == R.id.inputaudio) {
            SelectAudioTabActivity.start(this, 10);
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press gives a short vibration and starts dragging that row through the
        // ItemTouchHelper set up in initView.
        AppUtils.shake(60);
        mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
        return false;
    }
}
