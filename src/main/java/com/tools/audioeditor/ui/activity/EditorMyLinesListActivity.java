/*
 * Shows the user's saved lines as a checkable list, lets them select rows one by one or all at
 * once, and deletes or shares the files behind the selection. The adapter is built from the list
 * MyLinesLoader returns, while the activity keeps its own selectList; row taps, row checkboxes and
 * the select-all button all update that list together with each bean's isChecked flag. Every
 * selection change ends in setSelectCount, which refreshes the title count and the select-all
 * label. Deleting removes files on a worker thread, then updates the adapter on the main thread,
 * posts a ReLoadMyLines event and closes the screen once no rows remain.
 */
package com.tools.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.event.ReLoadMyLines;
import com.tools.audioeditor.provider.ShareFileProvider;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorMyLinesListActivity extends BaseActivity implements View.OnClickListener , BaseQuickAdapter.OnItemClickListener {

    ImageView mBack;
    TextView mTitleName;
    TextView mDeleteBtn;
    TextView mSelectorAllBtn;
    RecyclerView mRecyclerView;
    TextView mShare;

    private MyAdapter mAdapter;
    /**
     * Toggled by the select-all button, but setSelectCount recomputes it from the selected and
     * total counts after every change, so it follows the actual selection.
     */
    private boolean selectAll = false;

    /**
     * Beans currently chosen, in the order they were picked; the inner MyAdapter reads and writes
     * this same list from its checkbox listener and selectorAll.
     */
    private List<MyLinesBean> selectList = new ArrayList<>();

    /**
     * Passes an empty bundle under the key "bundle" and plays the same pair of animations that
     * finish uses.
     */
    public static void start(Activity activity) {
        IntentUtils.startActivity(activity, EditorMyLinesListActivity.class, new Bundle(), "bundle");
        activity.overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBack = (ImageView) findViewById(R.id.back);
        mTitleName = (TextView) findViewById(R.id.titleName);
        mDeleteBtn = (TextView) findViewById(R.id.delete);
        mSelectorAllBtn = (TextView) findViewById(R.id.selectall);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSelectorAllBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mShare = (TextView) findViewById(R.id.share);
        mShare.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        // This title is replaced at the end of initView, because setSelectCount writes the
        // selection count into the same view.
        mTitleName.setText(FileUtils.getFileName(""));
        mAdapter = new MyAdapter(MyLinesLoader.getInstance().getMyLinesList());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        // Must come after the adapter is created, since setSelectCount reads
        // mAdapter.getItemCount().
        setSelectCount();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_editor_my_lines_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.selectall: {
                if (mAdapter != null) {
                    selectAll = !selectAll;
                    mAdapter.selectorAll(selectAll);
                }
                // Runs even when mAdapter is null, so the title and label still refresh.
                setSelectCount();
                break;
            }
            case R.id.delete: {
                // With nothing selected, only a toast is shown and no confirmation dialog opens.
                if (selectList.isEmpty()) {
                    ToastUtils.showShort(mContext, R.string.delete_lines_not_null);
                    return;
                }
                showDeleteDialog();
                break;
            }
            case R.id.share: {
                if (selectList.isEmpty()) {
                    ToastUtils.showShort(mContext, R.string.share_lines_not_null);
                    return;
                }
                // One File per selected bean, built from its filePath, in selection order.
                List<File> mFiles = new ArrayList<>(selectList.size());
                for (MyLinesBean bean : selectList) {
                    mFiles.add(new File(bean.filePath));
                }
                sendFile(mContext, mFiles);
                break;
            }
        }
    }


    /**
     * Each file becomes a content URI through ShareFileProvider under the authority package name +
     * ".mFileprovider", which has to match the provider's declared authority. Two or more URIs go
     * out as ACTION_SEND_MULTIPLE with a list extra; exactly one goes out as ACTION_SEND with a
     * single stream. The early return on a null or empty list is what keeps imageUris.get(0) from
     * failing.
     */
    public void sendFile(Context context, List<File> mFiles) {
        if (mFiles == null || mFiles.isEmpty()) {
            return ;
        }
        Intent shareIntent = null;
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : mFiles) {
            //给目标应用一个临时授权
            Uri uri = ShareFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".mFileprovider", f);
            imageUris.add(uri);
        }

        if(imageUris.size() > 1){
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("text/plain");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }else{
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }

        // Lets whichever app is picked in the chooser read the content URIs.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));
    }

    public void showDeleteDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.delete_confirm)
                .setMessage(mContext.getString(R.string.delete_x_lines, selectList.size()))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    deleteMyLines();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    private void deleteMyLines() {
        WaitDialog.show(this, mContext.getString(R.string.deleting));
        // File deletion runs off the main thread. The rows are removed, the adapter notified and
        // selectList cleared after the whole loop, on the main thread, so no layout pass sees
        // data the adapter has not been told about.
        ThreadUtils.startThread(() -> {
            for (MyLinesBean bean : selectList) {
                com.tools.base.lib.utils.FileUtils.deleteFile(bean.filePath);
            }
            HandlerUtils.post(() -> {
                // Runs before selectList is cleared, because the rows to remove are identified by
                // that list.
                mAdapter.getData().removeAll(selectList);
                mAdapter.notifyDataSetChanged();
                selectList.clear();
                setSelectCount();
                TipDialog.show(this, mContext.getString(R.string.deleted), TipDialog.TYPE.SUCCESS)
                        .setOnDismissListener(() -> {

                        });
                // Other screens subscribed on RxBus reload their lines after the deletion.
                RxBus.getDefault().post(new ReLoadMyLines(true));
                // Once the last row is deleted there is nothing left to edit, so the screen closes
                // itself.
                if (mAdapter.getData().isEmpty()) {
                    finish();
                }
            });
        });
    }

    private void updataSelectAllUi() {
        if (mSelectorAllBtn != null) {
            // The label offers "select all" while selectAll is false and "unselect all" while it
            // is true.
            mSelectorAllBtn.setText(!selectAll ? R.string.selector_all : R.string.un_selector_all);
        }
    }


    /**
     * Compares the selection with the row count. With 3 rows, 2 selected gives selectAll false and
     * 3 selected gives true. With 0 rows and 0 selected, neither branch changes selectAll, so the
     * flag keeps its previous value.
     */
    public void setSelectCount() {
        mTitleName.setText(getString(R.string.select_file_count, selectList.size()));
        if (selectList.size() < mAdapter.getItemCount()) {
            selectAll = false;
        } else if (selectList.size() == mAdapter.getItemCount()) {
            if (!selectList.isEmpty()) {
                selectAll = true;
            }
        }
        updataSelectAllUi();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
        // Beans still selected are unchecked on the way out, so they do not keep a checked state
        // after this screen closes.
        if (selectList != null && !selectList.isEmpty()) {
            for (MyLinesBean bean : selectList) {
                bean.isChecked = false;
            }
        }
    }

    /**
     * Toggles the tapped bean's membership in selectList and flips its isChecked flag. The two
     * stay in step as long as they matched before the tap. Only that row is rebound.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyLinesBean bean = (MyLinesBean) adapter.getItem(position);
        if (selectList.contains(bean)) {
            selectList.remove(bean);
        } else {
            selectList.add(bean);
        }
        bean.isChecked = !bean.isChecked;
        mAdapter.notifyItemChanged(position);
        setSelectCount();
    }

    /**
     * An inner class, so its checkbox listener and selectorAll work directly on the activity's
     * selectList.
     */
    public class MyAdapter extends BaseQuickAdapter<MyLinesBean, BaseViewHolder> {

        public MyAdapter(List<MyLinesBean> beans) {
            super(R.layout.layout_my_lines_editor_item, beans);
        }

        /**
         * True only for the bean that is, by identity, the last element of the adapter data.
         */
        private boolean isListItem(MyLinesBean bean) {
            return bean != null && mData != null && !mData.isEmpty() && bean == mData.get(mData.size() - 1);
        }

        /**
         * The cast holds only when the view's params are RecyclerView.LayoutParams. A null view or
         * null params leaves the margins unchanged.
         */
        private void setLayoutParams(View view, int left, int top, int right, int bottom) {
            if (view != null) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMargins(left, top, right, bottom);
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * Sets every bean's flag, then clears selectList and, when checked, refills it with all
         * rows. Empty data changes neither the beans nor selectList.
         */
        public void selectorAll(boolean checked) {
            if (mData != null && !mData.isEmpty()) {
                for (MyLinesBean bean : mData) {
                    bean.isChecked = checked;
                }
                notifyDataSetChanged();
                //设置全选或取消所有，先清空集合，如果设置全选，集合添加所有数据
                selectList.clear();
                if (checked) {
                    selectList.addAll(mData);
                }
            }
        }

        public void removeItem(MyLinesBean bean) {

        }

        /**
         * The last row gets 15dp on every side; other rows get 10dp left, top and right with 0
         * bottom, so cards sit 10dp apart. Both branches set all four margins, so a recycled view
         * that was last loses its bottom margin when it shows another row.
         */
        private void setItemMargin(BaseViewHolder helper, MyLinesBean bean) {
            if (isListItem(bean)) {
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
            // The listener is set again on each bind, so after recycling it captures the item
            // currently shown.
            AppCompatCheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
            checkBox.setChecked(item.isChecked);
            // The flag is copied from the checkbox itself, which already shows the new state, so
            // no rebind is requested. The contains check keeps duplicates out of selectList, and
            // that early return also skips setSelectCount.
            checkBox.setOnClickListener(view -> {
                item.isChecked = checkBox.isChecked();
                if (checkBox.isChecked()) {
                    if (selectList.contains(item)) {
                        return;
                    }
                    selectList.add(item);
                } else {
                    selectList.remove(item);
                }
                setSelectCount();
            });

            setItemMargin(helper, item);
        }


    }
}
