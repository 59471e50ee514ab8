/*
 * Lists saved lines as cards showing title, text, modification date and count, each with a delete
 * button. Deletion runs in order: a confirmation MessageDialog, then deleteMyLines removes the
 * bean from the adapter data and refreshes. It then deletes the backing file and posts a
 * ReLoadMyLines event on RxBus so other subscribers can reload. The dialogs cast mContext to
 * AppCompatActivity, so any other context makes them fail.
 */
package com.tools.audioeditor.ui.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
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
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;

import java.util.List;

public class MyLinesAdapter extends BaseQuickAdapter<MyLinesBean, BaseViewHolder> {

    public MyLinesAdapter(List<MyLinesBean> mDatas) {
        super(R.layout.layout_my_lines_item, mDatas);
    }


    /**
     * True only when item is the same object as the last element of mData, not merely an equal
     * one.
     */
    private boolean isListItem(MyLinesBean item) {
        if (item == null || mData == null || mData.isEmpty()) {
            return false;
        }
        if (item == mData.get(mData.size() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Needs the view's params to already be RecyclerView.LayoutParams; null params are skipped.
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

    @Override
    protected void convert(BaseViewHolder holder, MyLinesBean myLinesBean) {
        holder.setText(R.id.title, myLinesBean.lineTitle);
        holder.setText(R.id.content, myLinesBean.lineContents);
        holder.setText(R.id.createTime, DateUtils.formatterDate(myLinesBean.lastModified));
        holder.setText(R.id.count, mContext.getString(R.string.string_count, myLinesBean.lintCount));

        // All four margins are set on every bind so that a recycled card that was last loses its
        // bottom margin; only the final card gets 10dp below it.
        if (isListItem(myLinesBean)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        holder.itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(myLinesBean);
            }
        });
    }

    /**
     * Nothing is removed unless OK is pressed; cancelling or dismissing leaves the list and file
     * untouched.
     */
    public void showDeleteDialog(MyLinesBean myLinesBean) {
        MessageDialog.build((AppCompatActivity) mContext)
                .setTitle(R.string.delete_confirm)
                .setMessage(mContext.getString(R.string.delete_lines))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    deleteMyLines(myLinesBean);
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    private void deleteMyLines(MyLinesBean myLinesBean) {
        WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.deleting));

        // The list entry is removed before the file is deleted. remove matches with equals, and
        // the whole list is redrawn because later positions shift.
        getData().remove(myLinesBean);
        notifyDataSetChanged();
        FileUtils.deleteFile(myLinesBean.filePath);

        TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.deleted), TipDialog.TYPE.SUCCESS)
                .setOnDismissListener(() -> {

                });
        // Posted after the local removal so other screens holding line lists can reload.
        RxBus.getDefault().post(new ReLoadMyLines(true));
    }
}
