/*
 * Lists audio files for the user to pick, either from a plain load or from a deep scan, and routes
 * each pick by the "from" code the caller passed. The start helpers pack that code and the
 * deep-scan flag into a bundle. initView reads them, decides whether multi-select and the complete
 * button apply, and starts loading through the view model. Results come back as RxBus events
 * handled on the main thread: a whole list, single scanned items, and scan progress. Single-pick
 * codes open an editing screen at once, while multi-pick codes build up mSelectList, which the
 * complete button passes on.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.event.FinishActivityEvent;
import com.tools.audioeditor.event.ScanEvent;
import com.tools.audioeditor.event.ScanProgressEvent;
import com.tools.audioeditor.ui.audiolist.AudioSearchListAdapter;
import com.tools.audioeditor.ui.viewmodel.SearchAudioViewModel;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.app.ViewManager;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAudioActivity extends AbsLifecycleActivity<SearchAudioViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnPermissionCallback, TextWatcher {

    ImageView mBack;
    RecyclerView mRecyclerView;
    EditText mEditText;
    TextView mComplete;
    CardView mDirector;
    TextView mCurrentPath;
    /**
     * Values 3, 4, 9 and 10 switch on multi-select and the complete button. The value stays 0 when
     * the bundle is missing, and no item-click case handles 0, so taps then do nothing.
     */
    public int from = 0;//1是裁剪，2是格式转换
    /**
     * Stays null; it only seeds the adapter, and the real data arrives later through
     * audioListResult and scanResult.
     */
    private List<AudioBean> mAudioList = null;
    private AudioSearchListAdapter mAdapter;
    /**
     * Holds the checked items in the order they were tapped; completeClick returns this same list
     * object rather than a copy.
     */
    private List<AudioBean> mSelectList = new ArrayList<>();
    private boolean isDeepScan = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_search_audio;
    }

    public static void start(Context context, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SearchAudioActivity.class, bundle, "bundle");
    }

    /**
     * Passing isDeep as true makes loadAudioList run the deep scan with the path card shown,
     * instead of the plain load.
     */
    public static void start(Context context, int from, boolean isDeep) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("deepscan", isDeep);
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SearchAudioActivity.class, bundle, "bundle");
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mEditText = findViewById(R.id.editor);
        mBack = findViewById(R.id.back);
        mComplete = findViewById(R.id.complete);
        mRecyclerView = findViewById(R.id.recyclerview);
        mDirector = findViewById(R.id.director);
        mCurrentPath = findViewById(R.id.path);
        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.color_0F162A).statusBarDarkFont(false).init();
        // Without the bundle, from stays 0 and isDeepScan stays false, so a plain load runs.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            from = bundle.getInt("from");
            isDeepScan = bundle.getBoolean("deepscan");
        }
        mEditText.addTextChangedListener(this);
        mBack.setVisibility(View.VISIBLE);
        // The multi-select codes are 3, 4, 9 and 10; the same flag is also passed to the adapter.
        boolean isShow = from == 3 || from == 4 || from ==9 ||from==10;
        mComplete.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // With the complete button gone, a 15dp right margin keeps the search field away from the
        // screen edge.
        if (!isShow) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtil.dip2px(mContext, 15), 0);
            mEditText.setLayoutParams(layoutParams);
        }
        mAdapter = new AudioSearchListAdapter(this, mAudioList, isShow);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        loadAudioList();
    }

    private void loadAudioList() {
        // The deep scan is posted 500 ms after the wait dialog and path card are shown. Its
        // progress arrives through scaning, and its end through audioListResult, which hides both.
        if (isDeepScan) {
            WaitDialog.show(this, R.string.scaning);
            mDirector.setVisibility(View.VISIBLE);
            HandlerUtils.postDelayed(() -> mViewModel.getDeepScanAudioList(this), 500);

        } else {
            WaitDialog.show(this, R.string.loading_audio);
            mViewModel.getAudioList(this);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void scaning(ScanProgressEvent event) {
        if (event != null) {
            mCurrentPath.setText(getString(R.string.scan_ing, event.currentPath));
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void audioListResult(AudioListEvent event) {
        WaitDialog.dismiss();
        mDirector.setVisibility(View.GONE);
        if (event != null) {
            LogerUtils.d("列表加载结果===============================" + (event.list != null ? event.list.size() : 0));
            mAdapter.setNewData(event.list);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void scanResult(ScanEvent event) {
        if (event != null && event.bean != null)
            mAdapter.addData(event.bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.complete:
                List<AudioBean> audio;
                if (mAdapter != null) {
                    // Code 4 posts the selection on RxBus as it is, even when empty, and then
                    // closes.
                    if (from == 4) {
                        audio = completeClick(true);
                        RxBus.getDefault().post(audio);
                        finish();
                        return;
                    }
                    // Code 9 needs at least one selected file before it opens AudioBlendActivity;
                    // an empty selection only shows a toast and keeps this screen open.
                    if (from ==9){
                        audio = completeClick(true);
                        if (audio==null||audio.size()<=0){
                            ToastUtils.showShort(mContext,R.string.select_audio_file);
                            return;
                        }
                        AudioBlendActivity.start(mContext,audio);
                        finish();
                        return;
                    }

                    // Code 10 posts the selection only when it is non-empty, then closes both
                    // SelectAudioTabActivity and this screen, so an empty selection just returns.
                    if (from==10){
                        audio = completeClick(true);
                        if (audio!=null&&!audio.isEmpty()){
                            RxBus.getDefault().post(audio);
                        }
                        ViewManager.getInstance().finishActivity(SelectAudioTabActivity.class);
                        finish();
                        return;
                    }

                    // Only code 3 reaches this point, since the button is hidden for every other
                    // code. It opens AudioMergeActivity with the selection, or shows a toast when
                    // nothing is selected.
                    audio = completeClick(true);
                    if (audio == null || audio.size() < 1) {
                        ToastUtils.showLong(mContext, R.string.select_audio_file);
                    } else {
                        AudioMergeActivity.start(this, audio);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * With canEmpty true the list is returned even when it is empty, so the callers' own checks
     * decide what an empty selection means. With canEmpty false, an empty selection shows a toast
     * and returns null.
     */
    public List<AudioBean> completeClick(boolean canEmpty) {
        if (canEmpty || !mSelectList.isEmpty()) {
            return mSelectList;
        }
        ToastUtils.showShort(mContext, R.string.select_merge_list);
        return null;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Call only after isChecked has been toggled: an item that is now checked is added and one
     * that is now unchecked is removed, so repeated taps alternate between add and remove.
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
        // Each code either opens a screen for this one item or toggles the item in the selection.
        // Most codes first reject items whose duration parses to 0 ms or less, showing a toast.
        AudioBean item = (AudioBean) adapter.getItem(position);
        switch (from) {
            case 1:
                if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioClipNewActivity.start(this, item);
                finish();
                break;
            case 2:
                // Here an item is rejected only when both its duration and its size are zero or
                // less. For example, a file with a 0 ms duration and a size of 2048 still goes to
                // conversion, while case 1 would refuse it.
                if (TimeUtils.getMsFromTime(item.duration) <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioConvertActivity.start(this, item);
                finish();
                break;
            case 3:
                if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                // isChecked is flipped before clickItem, which reads it to choose between adding
                // and removing; notifyItemChanged then redraws only that row.
                item.isChecked = !item.isChecked;
                clickItem(item);
                mAdapter.notifyItemChanged(position);
                break;
            case 4:
            case 9:
            case 10:
                if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                item.isChecked = !item.isChecked;
                clickItem(item);
                mAdapter.notifyItemChanged(position);
                break;
            case 5:
                if (TimeUtils.getMsFromTime(item.duration) <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustVolumeActivity.start(this, item);
                finish();
                break;
            case 6:
                if (TimeUtils.getMsFromTime(item.duration) <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustSpeedActivity.start(this, item);
                finish();
                break;
            // There is no duration check here, and this screen is not finished, so it stays behind
            // the denoising screen.
            case 7:
                AudioDenoisingActivity.start(mContext, item);
                break;
            // There is no duration check here; besides finishing itself, this case posts a
            // FinishActivityEvent on RxBus.
            case 11:
                AudioConvertToTxtActivity.start(mContext, item);
                finish();
                RxBus.getDefault().post(new FinishActivityEvent());
                break;
            case 12:
                if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioBackgroundActivity.start(this, item);
                // Finishes SelectAudioTabActivity as well as this screen once the background
                // screen has been started.
                ViewManager.getInstance().finishActivity(SelectAudioTabActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        if (allGranted) {
            loadAudioList();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        // The same toast is shown whether or not the user chose never to ask again, and no load
        // starts.
        ToastUtils.showLong(this, R.string.no_write_permission);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogerUtils.d("search=======================" + s);
        mAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
