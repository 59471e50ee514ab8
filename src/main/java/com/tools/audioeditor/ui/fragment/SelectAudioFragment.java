/*
 * Reads its list type and tool number from the arguments, asks the view model for the list, and
 * fills the adapter when an AudioListEvent arrives on RxBus. In single-select mode a tapped row
 * starts the matching tool screen. In multi-select mode a tap toggles a check mark, and the host
 * reads the checked rows through completeClick.
 */
package com.tools.audioeditor.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.event.FinishActivityEvent;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.audioeditor.ui.activity.AudioClipNewActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.AudioConvertToTxtActivity;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.ui.audiolist.AudioSelectFragmentListAdapter;
import com.tools.audioeditor.ui.viewmodel.SelectAudioViewModel;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.utils.ToastUtils;

import java.util.List;

/**
 * 选择音频页（SelectAudioTabActivity）的一个标签：本地音频("list_local")或录音("list_recorder")。
 * from是工具类型：3、4、9、10可多选，由页面的完成按钮取走选中项；其它类型点一行就打开对应的工具
 */
public class SelectAudioFragment extends AbsLifecycleFragment<SelectAudioViewModel> implements BaseQuickAdapter.OnItemClickListener {

    private static final String KEY_LIST_TYPE = "list_type";
    private static final String KEY_FROM = "from";

    RecyclerView mRecyclerView;
    private AudioSelectFragmentListAdapter mAdapter;
    /**
     * "list_local"或"list_recorder"，也是列表结果AudioListEvent的source
     */
    private String mListType = "list_local";
    /**
     * Stays 0 without arguments. That is not a multi-select number and matches no case in
     * clickItem, so taps then open nothing.
     */
    private int mFrom = 0;

    public static SelectAudioFragment newInstance(String listType, int from) {
        SelectAudioFragment fragment = new SelectAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LIST_TYPE, listType);
        bundle.putInt(KEY_FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_select_audio;
    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

    @Override
    protected void initView(View view) {
        loadManager.showSuccess();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to "list_local" when the key is missing.
            mListType = bundle.getString(KEY_LIST_TYPE, "list_local");
            mFrom = bundle.getInt(KEY_FROM);
        }
        mRecyclerView = view.findViewById(R.id.recyclerview);
        // Multi-select is fixed when the adapter is created, because mFrom cannot change after
        // initView.
        mAdapter = new AudioSelectFragmentListAdapter(this, null, isMultiSelect());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void getRemoteData() {
        // Only sends the request. The list comes back through audioListResult.
        mViewModel.getAudioList(mContext, mListType);
    }

    /**
     * 两个标签都收到列表结果，只取自己source的
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void audioListResult(AudioListEvent event) {
        // TextUtils.equals tolerates a null source. Events that arrive before initView are ignored
        // because mAdapter is still null.
        if (event != null && TextUtils.equals(event.source, mListType) && mAdapter != null) {
            mAdapter.setNewData(event.list);
        }
    }

    /**
     * 合并(3、4)和混音(9、10)可以多选
     */
    private boolean isMultiSelect() {
        // For example, from 9 returns true and from 1 returns false.
        return mFrom == 3 || mFrom == 4 || mFrom == 9 || mFrom == 10;
    }

    /**
     * 选中的音频（按列表顺序）。isRevers为false时少于两个会提示并返回null
     */
    public List<AudioBean> completeClick(boolean isRevers) {
        if (mAdapter == null) {
            return null;
        }
        // Returns null when called before initView has created the adapter.
        return mAdapter.getSelectList(isRevers);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean item = (AudioBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (isMultiSelect()) {
            // 点一行等于点它的勾选框
            if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                return;
            }
            item.isChecked = !item.isChecked;
            if (!clickItem(item)) {
                item.isChecked = false;
            }
            // Redraws only this row so its check box matches isChecked.
            adapter.notifyItemChanged(position);
            return;
        }
        clickItem(item);
    }

    /**
     * 多选时item.isChecked已经改好，这里只确认可以选；单选时按from打开对应的工具。
     * 返回false表示不接受这次点击
     */
    public boolean clickItem(AudioBean item) {
        if (isMultiSelect()) {
            return true;
        }
        // Parsed once here. Cases 1 and 12 need a positive duration, while cases 2, 5 and 6 also
        // accept a positive size when the duration is 0.
        long duration = TimeUtils.getMsFromTime(item.duration);
        switch (mFrom) {
            case 1://剪辑
                if (duration <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return false;
                }
                AudioClipNewActivity.start(mContext, item);
                finishActivity();
                return true;
            case 2://格式转换
                // Refused only when both are non-positive. A duration of 0 with size 2048 is
                // accepted.
                if (duration <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return false;
                }
                AudioConvertActivity.start(mContext, item);
                finishActivity();
                return true;
            case 5://音量
                if (duration <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return false;
                }
                AudioAdjustVolumeActivity.start(mContext, item);
                finishActivity();
                return true;
            case 6://变速
                if (duration <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return false;
                }
                AudioAdjustSpeedActivity.start(mContext, item);
                finishActivity();
                return true;
            case 7://降噪，选择页不关
                // No duration or size check in this case.
                AudioDenoisingActivity.start(mContext, item);
                return true;
            case 11://转文字
                AudioConvertToTxtActivity.start(mContext, item);
                finishActivity();
                // Posted after this page has been asked to finish, so other RxBus subscribers to
                // FinishActivityEvent can close too.
                RxBus.getDefault().post(new FinishActivityEvent());
                return true;
            case 12://提取伴奏
                if (duration <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return false;
                }
                AudioBackgroundActivity.start(mContext, item);
                finishActivity();
                return true;
            default:
                // Reached for 0, 8 and any other unlisted number. Nothing opens and the click
                // counts as refused.
                return false;
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, and the isFinishing check avoids a
        // second finish().
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
