/*
 * Shows FileBean entries with icon, name and a detail line built from the file on disk.
 * Directories show their child count before the modification date; regular files show the date
 * followed by the formatted size. Entries can be appended one at a time or removed in bulk.
 */
package com.tools.audioeditor.ui.audiolist;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.ui.activity.FileListActivity;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.FileUtils;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    private FileListActivity activity;


    public FileListAdapter(FileListActivity activity, int layoutId, @Nullable List<FileBean> data) {
        super(layoutId, data);
        this.activity = activity;
    }

    @Override
    public void addData(@NonNull FileBean data) {
        addData(mData.size(), data);
    }


    public void removeData(List<FileBean> filterBeen) {
        if (mData != null && !mData.isEmpty()) {
            if (filterBeen != null && !filterBeen.isEmpty()) {
                // removeAll matches by equals, and the whole list is redrawn; nothing happens when
                // either list is null or empty.
                mData.removeAll(filterBeen);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FileBean item) {
        ImageView icon = helper.getView(R.id.icon);
        icon.setBackgroundResource(item.icon);
        helper.setText(R.id.name, item.fileName);

        // File.lastModified returns 0 when the path does not exist, so a stale bean still binds,
        // just with that date.
        File file = new File(item.path);

        if (item.isDirectory) {
            helper.setText(R.id.time, helper.itemView.getContext().getString(R.string.file_count, "" + item.childCount) + DateUtils.formatterDate(file.lastModified()));
        } else {
            helper.setText(R.id.time, DateUtils.formatterDate(file.lastModified()) + " " + FileUtils.formatFileSize(helper.itemView.getContext(), item.size));
        }
    }
}
