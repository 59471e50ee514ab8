/*
 * Shows a bottom-anchored overlay window, half the screen high, listing the saved scripts that
 * MyLinesLoader reads. It hands the tapped script to an ISelectListener and removes the window.
 * showSelectLinesView inflates and adds the window, then initView wires the list and starts a load
 * behind a loading dialog, which the load callback closes. release unregisters from RxBus and
 * takes the window down if it is still attached.
 */
package com.tools.audioeditor.teleprompter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;

public class SelectLinesView {

    private ImageView mBack;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private LoadingDialog mLoadingDialog = null;
    private final Context mContext;
    private WindowManager windowManager;

    private View mLinesView;
    private ISelectListener mListener;

    public SelectLinesView(Context context) {
        this.mContext = context;
        RxBus.getDefault().register(this);
    }

    public void showSelectLinesView() {
        // 检查视图是否已经添加，避免重复添加
        if (mLinesView != null && mLinesView.getParent() != null) {
            return;
        }
        // 初始化 WindowManager
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 加载自定义布局
        mLinesView = LayoutInflater.from(mContext).inflate(R.layout.layout_select_lines_list, null);
        // 设置 LayoutParams
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenHeight(mContext) / 2,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // 设置悬浮窗位置
        params.gravity = Gravity.BOTTOM;
        // 添加自定义布局到窗口
        windowManager.addView(mLinesView, params);
        // The window is added before its list is set up, so it appears empty until the load
        // callback fills it.
        initView(mLinesView);
    }

    public void setSelectListener(ISelectListener listener) {
        mListener = listener;
    }

    private void initView(View contentView) {
        mBack = contentView.findViewById(R.id.back);
        mRecyclerView = contentView.findViewById(R.id.recyclerview);

        // Back removes the window directly but keeps mLinesView set. A later showSelectLinesView
        // sees no parent and builds a fresh view.
        mBack.setOnClickListener(v -> windowManager.removeView(mLinesView));
        mAdapter = new MyAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, taps do nothing and the window stays open; with a
                // listener, the window is removed before the callback runs.
                if (mListener != null) {
                    windowManager.removeView(mLinesView);
                    mListener.onSelected((MyLinesBean) adapter.getItem(position));
                }
            }
        });
        LogerUtils.d("SelectMyLinesListActivity=========showProgressDialog, list count===" + mAdapter.getData().size());
        showProgressDialog();
        // Starts a fresh load each time the window opens. This also clears the shared cache, so
        // other readers get an empty list until the load finishes.
        MyLinesLoader.getInstance().loadMyLinesList(myLines -> {
            LogerUtils.d("SelectMyLinesListActivity=========closeProgressDialog");
            closeProgressDialog();
            if (mAdapter != null)
                mAdapter.setNewData(myLines);
        });
        contentView.findViewById(R.id.fab).setVisibility(View.GONE);
    }


    private void showProgressDialog() {
        // Builds a new non-cancelable dialog on every call; only the latest one is kept in
        // mLoadingDialog for closing.
        mLoadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("加载中...")
                .setCancelable(false).setCancelOutside(false).create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void release()  {
        RxBus.getDefault().unregister(this);
        //将悬浮窗控件从WindowManager中移除
        if (windowManager != null) {
            // Removed only when still attached, because removeView on a view that is not in the
            // window throws.
            if (mLinesView != null && mLinesView.getParent() != null) {
                windowManager.removeView(mLinesView);
            }
            mLinesView = null;
        }
    }

    public class MyAdapter extends BaseQuickAdapter<MyLinesBean, BaseViewHolder> {

        public MyAdapter(List<MyLinesBean> list) {
            super(R.layout.layout_my_lines_select_item, list);
        }

        /**
         * True only for the list's final element, compared by identity, so an equal but different
         * object earlier in the list is not treated as last.
         */
        private boolean isListItem(MyLinesBean item) {
            return item != null && mData != null && !mData.isEmpty()
                    && item == mData.get(mData.size() - 1);
        }

        private void setLayoutParams(View view, int left, int top, int right, int bottom) {
            if (view != null) {
                // The cast expects cardView to be the item's root view, laid out directly in the
                // RecyclerView.
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (p != null) {
                    p.setMargins(left, top, right, bottom);
                    view.setLayoutParams(p);
                }
            }
        }

        /**
         * Margins are set on every bind because item views are reused. The last card gets 15dp on
         * all sides, and the others get 10dp on top and sides and none below. Cards therefore sit
         * 10dp apart, and the list ends with a 15dp bottom margin.
         */
        private void setItemMargin(BaseViewHolder helper, MyLinesBean item) {
            if (isListItem(item)) {
                int margin = DensityUtil.dip2px(mContext, 15);
                setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
            } else {
                int margin = DensityUtil.dip2px(mContext, 10);
                setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, MyLinesBean item) {
            helper.setText(R.id.title, item.lineTitle);
            helper.setText(R.id.content, item.lineContents);
            helper.setText(R.id.createTime, DateUtils.formatterDate(item.lastModified));
            helper.setText(R.id.count, mContext.getString(R.string.string_count, item.lintCount));
            setItemMargin(helper, item);
        }
    }

    public interface ISelectListener {
        void onSelected(MyLinesBean bean);
    }
}
