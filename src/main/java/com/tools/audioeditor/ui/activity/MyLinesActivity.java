/*
 * Lists the saved lines through MyLinesLoader and shows a loading dialog until the first load
 * returns. Tapping a row opens it for editing, the floating button opens an empty editor, and the
 * top button or a long press opens the multi-select screen. A ReLoadMyLines event reloads the list
 * after any add, edit or delete.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.event.ReLoadMyLines;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.ui.adapter.MyLinesAdapter;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.base.lib.ui.activity.BaseActivity;

/**
 * 我的台词列表：点击编辑，右下角添加，右上角进入多选（删除、分享）
 */
public class MyLinesActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    private MyLinesAdapter mAdapter;
    /**
     * Set only by showProgressDialog, which runs once from initView.
     */
    private LoadingDialog mLoadingDialog = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyLinesActivity.class));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_my_lines;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        TextView title = findViewById(R.id.titleName);
        title.setText(R.string.my_lines);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.fab).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Starts with no data, so the empty view stays until loadMyLines delivers.
        mAdapter = new MyLinesAdapter(null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setEmptyView(SelectMyLinesListActivity.getEmptyView(mContext));

        // The dialog is shown before the load starts so the callback always has one to close.
        showProgressDialog();
        loadMyLines();
    }

    /**
     * 读取台词文件夹。读完之后 MyLinesLoader 也缓存了这份列表，多选页用的就是它。
     */
    private void loadMyLines() {
        // The dialog is closed even when the activity is finishing. Only the adapter update is
        // skipped then.
        MyLinesLoader.getInstance().loadMyLinesList(data -> {
            closeProgressDialog();
            if (!isFinishing()) {
                mAdapter.setNewData(data);
            }
        });
    }

    //添加、编辑、删除台词之后重新加载
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void reLoadMyLines(ReLoadMyLines reLoadMyLines) {
        // An event that arrives before initView has built the adapter is ignored.
        if (reLoadMyLines != null && reLoadMyLines.reLoad && mAdapter != null) {
            loadMyLines();
        }
    }

    private void showProgressDialog() {
        // 台词文件夹不存在时不会回调，所以允许返回键关掉
        mLoadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage(getString(R.string.get_data))
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog() {
        // The guard makes repeated calls harmless. The load callback and onDestroy can both call
        // it, and reloads triggered by the event find no dialog showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn:
                EditorMyLinesListActivity.start(this);
                break;
            case R.id.fab:
                // null opens the editor for a new entry, while onItemClick passes an existing bean
                // to edit it.
                AddMyLinesActivity.start(mContext, null);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyLinesBean bean = (MyLinesBean) adapter.getItem(position);
        if (bean != null) {
            AddMyLinesActivity.start(mContext, bean);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        EditorMyLinesListActivity.start(this);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the dialog is not left attached to a window that is
        // being destroyed.
        closeProgressDialog();
        super.onDestroy();
    }
}
