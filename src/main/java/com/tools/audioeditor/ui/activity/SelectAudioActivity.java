/*
 * Shows the device's audio files as a list and sends the one the user taps to a clip, convert,
 * volume or speed screen, or collects several for merging or for posting back on the bus,
 * depending on the `from` code passed in the launch bundle. `initView` reads the bundle, builds
 * the adapter with checkboxes only for codes 3 and 4, and loads the list once media permission is
 * present or granted. The list arrives as an `AudioListEvent` through a subscriber registered in
 * `loadAudioList`. Checked items are tracked in `mSelectList`, fed both by row taps here and by
 * the adapter's checkbox clicks through `clickItem`.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.ui.audiolist.AudioSelectListAdapter;
import com.tools.audioeditor.ui.viewmodel.SelectAudioViewModel;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAudioActivity extends AbsLifecycleActivity<SelectAudioViewModel> implements
        View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        OnPermissionCallback{
    ImageView mBack;
    TextView mComplete;
    RecyclerView mRecyclerView;

    private AudioSelectListAdapter mAdapter;
    /**
     * Chooses the tap behaviour in `onItemClick`: 1, 2, 5 and 6 open a single-file screen; 3 and 4
     * toggle selection; 0 or other values do nothing.
     */
    public int from = 0; //界面来源
    private List<AudioBean> mAudioList = null;
    private String mSource = "list_local";
    /**
     * Holds checked beans in the order they were checked; `completeClick` hands out this same list
     * object.
     */
    private List<AudioBean> mSelectList = new ArrayList<>();

    /**
     * Both launchers wrap the extras in a Bundle stored under the "bundle" key, which `initView`
     * reads back.
     */
    public static void start(Context context, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SelectAudioActivity.class, bundle, "bundle");
    }

    public static void start(Context context, int from, String source) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("source", source);
        IntentUtils.startActivity(context, SelectAudioActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mComplete = (TextView) findViewById(R.id.complete);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);

        // Overwrites the defaults only when a bundle was passed, so a bare launch keeps `from` at
        // 0 and the source at "list_local".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            from = bundle.getInt("from");
            mSource = bundle.getString("source");
        }
        mBack.setVisibility(View.VISIBLE);

        // sources 3 and 4 allow selecting several items
        final boolean multiCheck = (from == 3 || from == 4);
        mComplete.setVisibility(multiCheck ? View.VISIBLE : View.GONE);
        // The adapter starts with `mAudioList`, which is null here; rows appear only after the
        // loaded list is set in `loadAudioList`.
        mAdapter = new AudioSelectListAdapter(this, mAudioList, multiCheck);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        //加载列表数据
        if (PermissionsUtils.hasMediaPermission(this)) {
            // Without permission, loading waits for `onGranted`, which reloads only when every
            // requested permission was granted.
            loadAudioList();
        } else {
            PermissionsUtils.requestMediaPermission(this, this);
        }
    }

    /**
     * Asks the view model to fetch audio for `mSource` and listens on the "get_all_audios" tag,
     * replacing the adapter's data with each event's list.
     */
    private void loadAudioList() {
        mViewModel.getAudioList(this, mSource);
        registerSubscriber("get_all_audios", AudioListEvent.class).observe(
                this,
                event -> {
                    LogerUtils.d("列表加载结果===============================");
                    if (event != null) {
                        mAdapter.setNewData(event.list);
                    }
                }
        );
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_select_audio;
    }

    /**
     * The complete button is only visible for codes 3 and 4, so its branch runs only for those.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.complete:
                if (mAdapter != null) {
                    // Code 4 accepts any selection, even an empty one, posts it on RxBus and
                    // closes; code 3 goes to merging and stays open when fewer than two are
                    // checked.
                    if (from == 4) {
                        List<AudioBean> list = completeClick(true);
                        RxBus.getDefault().post(list);
                        finish();
                    } else {
                        List<AudioBean> list = completeClick(false);
                        if (list != null && list.size() >= 2) {
                            AudioMergeActivity.start(this, list);
                            finish();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * With `isSelect` false, at least two items are required: zero shows one toast, one shows
     * another, and both return null; with `isSelect` true the list is returned as is.
     */
    public List<AudioBean> completeClick(boolean isSelect) {
        if (!isSelect) {
            if (mSelectList.isEmpty()) {
                ToastUtils.showShort(mContext, R.string.select_merge_list);
                return null;
            }
            if (mSelectList.size() <= 1) {
                ToastUtils.showShort(mContext, R.string.select_merge_more_2);
                return null;
            }
        }
        return mSelectList;
    }

    public void finish() {
        super.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mirrors the bean's new `isChecked` into `mSelectList`: true appends it, false removes it, so
     * each toggle keeps the list in step with the checkboxes.
     */
    public void clickItem(AudioBean bean) {
        if (bean.isChecked) {
            mSelectList.add(bean);
        } else {
            mSelectList.remove(bean);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final AudioBean bean = (AudioBean) adapter.getItem(position);
        switch (from) {
            case 1: //裁剪
                if (TimeUtils.getMsFromTime(bean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioClipNewActivity.start(this, bean);
                this.finish();
                break;
            case 2: //音频转换
                // Cases 2, 5 and 6 reject a file only when both its duration and its size are zero
                // or less; a file with 0 ms but size 2048 still opens here, while cases 1, 3 and 4
                // reject it on duration alone.
                if (TimeUtils.getMsFromTime(bean.duration) <= 0 && bean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioConvertActivity.start(this, bean);
                this.finish();
                break;
            case 3:
            case 4:
                if (TimeUtils.getMsFromTime(bean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                // Flips the flag before `clickItem` so the list update sees the new state;
                // `notifyItemChanged` redraws the row so its checkbox matches.
                bean.isChecked = !bean.isChecked;
                clickItem(bean);
                mAdapter.notifyItemChanged(position);
                break;
            case 5: //音量
                if (TimeUtils.getMsFromTime(bean.duration) <= 0 && bean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustVolumeActivity.start(this, bean);
                this.finish();
                break;
            case 6: //音频变速
                if (TimeUtils.getMsFromTime(bean.duration) <= 0 && bean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustSpeedActivity.start(this, bean);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            loadAudioList();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Any denial shows a toast and leaves the list empty.
        ToastUtils.showLong(this, R.string.no_write_permission);
    }
}
