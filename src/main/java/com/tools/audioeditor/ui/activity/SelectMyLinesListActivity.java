/*
 * Shows the user's saved lines, loaded through MyLinesLoader, as a card list and decides what a
 * tap does from the int funType passed to start. A tap either posts a SelectMyLines event and
 * closes, opens TeleprompterBoardActivity and closes, or shows a floating teleprompter and moves
 * the task to the background. A loading dialog covers the first load, and a ReLoadMyLines event
 * with reLoad set refreshes the list. The floating button opens AddMyLinesActivity to create a new
 * entry.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.event.ReLoadMyLines;
import com.tools.audioeditor.event.SelectMyLines;
import com.tools.audioeditor.teleprompter.FloatTeleprompter;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.DensityUtil;

import java.util.List;

public class SelectMyLinesListActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    ImageView mBack;
    RecyclerView mRecyclerView;
    private MyAdapter mAdapter;

    /**
     * Passes funType as an intent extra; initView reads it with a default of 0, so a launch
     * without it behaves as choosing a script.
     */
    public static void start(Context context, int funType) {
        Intent intent = new Intent(context, SelectMyLinesListActivity.class);
        intent.putExtra("funType", funType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_select_my_lines_list;
    }

    //0 稿子文案选择 ，1 提词器 ，2 诗文，歌词选择 ，3 悬浮提词器
    private int funType = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        funType = getIntent().getIntExtra("funType", 0);
        mBack = findViewById(R.id.back);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        // The adapter starts with no data, so the isEmpty check below passes on creation and the
        // loading dialog appears.
        mAdapter = new MyAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        // Shown by the adapter when the loaded list is empty, so an empty result still fills the
        // screen.
        mAdapter.setEmptyView(getEmptyView(mContext));
        if (mAdapter.getData().isEmpty()) {
            showProgressDialog();
        }

        // 加载个人台词
        MyLinesLoader.getInstance().loadMyLinesList(data -> {
            // The dialog is closed before the finishing check, but data is only replaced if the
            // activity is still alive.
            closeProgressDialog();
            if (!isFinishing()) {
                mAdapter.setNewData(data);
            }
        });

        View fabView = findViewById(R.id.fab);
        fabView.setOnClickListener(v -> {
            // 打开添加台词页面
            AddMyLinesActivity.start(mContext, null);
        });
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void reLoadMyLines(ReLoadMyLines reLoadMyLines) {
        if (reLoadMyLines != null && reLoadMyLines.reLoad) {
            // Refreshes quietly, with no loading dialog, and skips the update if the activity is
            // finishing.
            MyLinesLoader.getInstance().loadMyLinesList(data -> {
                if (!isFinishing()) {
                    mAdapter.setNewData(data);
                }
            });
        }
    }

    /**
     * Inflates the empty layout at match_parent in both directions so it fills the list area.
     */
    public static View getEmptyView(Context context) {
        View view = ViewUtils.inflateView(context, R.layout.layout_my_lines_empty_view);
        view.setLayoutParams(ViewUtils.getFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private LoadingDialog mLoadingDialog = null;

    /**
     * Neither back nor an outside tap dismisses it, so only closeProgressDialog removes it.
     */
    private void showProgressDialog() {
        mLoadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false).create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog() {
        // Skipped while finishing; the dialog is kept in mLoadingDialog only so it can be
        // dismissed here.
        if (mLoadingDialog != null && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyLinesBean item = (MyLinesBean) adapter.getItem(position);
        switch (funType) {
            case 0:
                // 稿子文案选择
                RxBus.getDefault().post(new SelectMyLines(0, item));
                finish();
                break;
            case 1:
                // 提词器 跳转到提词器的页面
                TeleprompterBoardActivity.start(mContext, item);
                finish();
                break;
            case 2:
                // 诗文、歌词选择
                RxBus.getDefault().post(new SelectMyLines(2, item));
                finish();
                break;
            case 3:
                // Unlike the other cases the activity is not finished but sent to the background,
                // so it and mFloatTeleprompter stay alive and a later tap reuses the same window.
                showFloatWindow(item);
                moveTaskToBack(true);
                break;
            default:
                finish();
                break;
        }

    }

    private FloatTeleprompter mFloatTeleprompter;

    /**
     * Creates the floating window once, then updates its content on later taps before showing it
     * again.
     */
    private void showFloatWindow(MyLinesBean linesBean) {
        if (mFloatTeleprompter == null) {
            mFloatTeleprompter = new FloatTeleprompter(this, linesBean);
        } else {
            mFloatTeleprompter.setLinesBean(linesBean);
        }
        mFloatTeleprompter.showFloatWindow();
    }

    public class MyAdapter extends BaseQuickAdapter<MyLinesBean, BaseViewHolder> {
        public MyAdapter(@Nullable List<MyLinesBean> data) {
            super(R.layout.layout_my_lines_select_item, data);
        }

        /**
         * True only when item is the same object as the last element, compared by reference; a
         * null item or empty data gives false.
         */
        private boolean isListItem(MyLinesBean item) {
            if (item == null || mData == null || mData.isEmpty()) {
                return false;
            }
            return item == mData.get(mData.size() - 1);
        }

        private void setLayoutParams(View view, int left, int top, int right, int bottom) {
            if (view != null) {
                RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (itemLayoutParams != null) {
                    itemLayoutParams.setMargins(left, top, right, bottom);
                    view.setLayoutParams(itemLayoutParams);
                }
            }
        }

        /**
         * The last card gets 15dp on all sides; the others get 10dp with no bottom margin, so the
         * gap between cards is the next card's 10dp top and the list ends with 15dp below.
         */
        private void setItemMargin(BaseViewHolder helper, MyLinesBean item) {
            if (isListItem(item)) {
                int layoutSpace = DensityUtil.dip2px(mContext, 15);
                setLayoutParams(helper.itemView.findViewById(R.id.cardView), layoutSpace, layoutSpace, layoutSpace, layoutSpace);
            } else {
                int layoutSpace = DensityUtil.dip2px(mContext, 10);
                setLayoutParams(helper.itemView.findViewById(R.id.cardView), layoutSpace, layoutSpace, layoutSpace, 0);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, MyLinesBean item) {
            helper.setText(R.id.title, item.lineTitle);
            helper.setText(R.id.content, item.lineContents);
            helper.setText(R.id.createTime, DateUtils.formatterDate(item.lastModified));
            // The count text is built from the string_count format resource filled with lintCount.
            helper.setText(R.id.count, mContext.getString(R.string.string_count, item.lintCount));
            setItemMargin(helper, item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
