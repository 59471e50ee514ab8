/*
 * Shows file-browser rows for folders and files, each with an optional checkbox whose click flips
 * the bean's isChecked flag and redraws only that row. Row lookups go through mData, which addData
 * appends to and removeData prunes.
 */
package com.tools.audioeditor.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.ui.activity.ImportAudioActivity;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ImportFileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    private ImportAudioActivity activity;

    public ImportFileListAdapter(ImportAudioActivity activity, int layoutResId, List<FileBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void addData(FileBean newData) {
        // Appends at the end by delegating to the indexed addData with the current size.
        addData(mData.size(), newData);
    }

    public void removeData(List<FileBean> datas) {
        if (mData == null || mData.isEmpty() || datas == null || datas.isEmpty()) {
            return;
        }
        // removeAll drops every element equal to one in datas, duplicates included; the whole list
        // is then redrawn because later positions shift.
        mData.removeAll(datas);
        notifyDataSetChanged();
    }

    public int getPosition(FileBean fileBean) {
        if (mData == null || mData.isEmpty()) {
            return -1;
        }
        return mData.indexOf(fileBean);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileBean item) {
        ImageView icon = holder.getView(R.id.icon);
        icon.setBackgroundResource(item.icon);
        holder.setText(R.id.name, item.fileName);

        // File.lastModified returns 0 when the path does not exist, so such rows still get a
        // formatted time.
        File file = new File(item.path);
        if (item.isDirectory) {
            // Folders show the child-count text directly followed by the date; files show the
            // date, a space, then the formatted size.
            holder.setText(R.id.time, holder.itemView.getContext().getString(R.string.file_count, item.childCount + "") + DateUtils.formatterDate(file.lastModified()));
        } else {
            holder.setText(R.id.time, DateUtils.formatterDate(file.lastModified()) + " " + FileUtils.formatFileSize(holder.itemView.getContext(), item.size));
        }

        CheckBox checkBox = holder.itemView.findViewById(R.id.checkbox);
        holder.setVisible(R.id.checkbox, item.showCheckbox);
        holder.setChecked(R.id.checkbox, item.isChecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is toggled first so the rebind triggered by notifyItemChanged reads
                // the new state; getPosition gives -1 if the bean has left mData.
                item.isChecked = !item.isChecked;
                notifyItemChanged(getPosition(item));
            }
        });
    }
}
