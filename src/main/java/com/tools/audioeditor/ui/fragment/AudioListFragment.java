/*
 * Shows a list of AudioBean items loaded by AudioListLoader in a RecyclerView, opening playback on
 * a tap and the editor list on a long press. initView sets up the views and an adapter with no
 * data, then starts an asynchronous load through the AudioListLoader singleton. The loader's
 * callback posts the list through HandlerUtils to subscriberAudioList, which fills the adapter,
 * sets isAudioLoadingComplete and dismisses the loading dialog. The same load runs again when the
 * string "get_audio_list" arrives on the RxBus, and a CancelSelectorEvent clears the adapter's
 * selection. setUserVisibleHint reads the completion flag to decide whether a loading dialog is
 * needed.
 */
package com.tools.audioeditor.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.CancelSelectorEvent;
import com.tools.audioeditor.ui.activity.EditorAudioListActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.audiolist.AudioListAdapter;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.audioeditor.ui.viewmodel.AudioListViewModel;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

/**
 * 所有音乐fragment
 */
public class AudioListFragment extends AbsLifecycleFragment<AudioListViewModel>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    RecyclerView mRecyclerView;
    private AudioListAdapter mAdapter;
    private LoadingDialog mLoadingDialog = null;
    ImageView mEditer;
    TextView mTitleNmae;
    /**
     * Stays false until a non-null list reaches subscriberAudioList, and nothing in this class
     * sets it back to false except initView.
     */
    private boolean isAudioLoadingComplete = false;

    public static AudioListFragment newInstance() {
        AudioListFragment fragment = new AudioListFragment();
        return fragment;
    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

    @Override
    protected void initView(View view) {
        loadManager.showSuccess();
        mTitleNmae = view.findViewById(R.id.titleName);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mEditer = view.findViewById(R.id.btn);
        mEditer.setOnClickListener(v ->EditorAudioListActivity.start(getActivity()));
        mTitleNmae.setText(R.string.tab_text_audio_editor);
        mEditer.setVisibility(View.VISIBLE);
        mEditer.setImageResource(R.drawable.ic_editer);
        // The adapter starts with null data, so the empty view shows until subscriberAudioList
        // supplies the list.
        mAdapter = new AudioListAdapter((AppCompatActivity) getActivity(), R.layout.layout_audio_list_item, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setEmptyView(getEmptyView(mContext));

        // Reset before each load so that becoming visible while this load runs shows the loading
        // dialog.
        isAudioLoadingComplete = false;
        AudioListLoader.getInstance().loadAudioList(new AudioListLoader.AudioListLoadListener() {
            @Override
            public void onComplete(List<AudioBean> audioList) {
                // The loader's listener does not update the adapter itself but posts the list
                // through HandlerUtils to subscriberAudioList.
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        subscriberAudioList(audioList);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_audio_list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        // getItem can yield null for a position with no data, so the play screen opens only for a
        // real item.
        if (audioBean != null) {
            PlayMusicActivity.start(mContext, audioBean.filePath, true);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        if (audioBean != null) {
            // The pressed item is marked checked on the adapter's own AudioBean object before the
            // editor opens.
            audioBean.isChecked = true;
        }
        EditorAudioListActivity.start(getActivity());
        // Returning true consumes the long press so it is not also handled as a click.
        return true;
    }


    private void showProgressDialog() {
        // Each call builds a new dialog and replaces the reference; the back key can cancel it but
        // touching outside cannot.
        mLoadingDialog = new LoadingDialog.Builder(getActivity())
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog() {
        // The null check covers closing before any dialog was ever shown.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: if the list arrived before this tab became visible, the flag is already true
        // and no dialog appears; a detached fragment never shows one.
        if (isVisibleToUser && !isAudioLoadingComplete && getActivity() != null) {
            showProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null && mAdapter.manager != null) {
            mAdapter.manager.destoryInterstitialAd();
        }
        super.onDestroy();
    }

    /**
     * Static and dependent only on the given Context, so it uses no fragment state; the view fills
     * its parent in both directions.
     */
    public static View getEmptyView(Context mContext) {
        View emptyView = ViewUtils.inflateView(mContext, R.layout.layout_empty_view);
        emptyView.setLayoutParams(ViewUtils.getFrameLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberAudioListChange(String eventStr) {
        // Any other string on the bus is ignored.
        if (TextUtils.equals("get_audio_list", eventStr)) {
            LogerUtils.d("getAudioList=================================2");
            // Unlike initView, this reload leaves isAudioLoadingComplete unchanged, so a
            // visibility change during it shows no dialog.
            AudioListLoader.getInstance().loadAudioList(new AudioListLoader.AudioListLoadListener() {
                @Override
                public void onComplete(List<AudioBean> audioList) {
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            subscriberAudioList(audioList);
                        }
                    });
                }
            });
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberCancelSelector(CancelSelectorEvent event) {
        if (mAdapter != null && event != null) {
            mAdapter.cancelSelector();
        }
    }

    public void subscriberAudioList(List<AudioBean> audioList) {
        // A null list leaves the flag false and any dialog open; a non-null list replaces the
        // adapter's data rather than appending to it.
        if (mAdapter != null && audioList != null) {
            isAudioLoadingComplete = true;
            mAdapter.setNewData(audioList);
            closeProgressDialog();
        }
    }

}
