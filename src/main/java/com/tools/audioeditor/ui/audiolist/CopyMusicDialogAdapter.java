/*
 * Shows a list of File entries with an icon and name: directories get a folder icon, and other
 * files get an icon looked up from their extension.
 */
package com.tools.audioeditor.ui.audiolist;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.filemanager.MimeTypes;
import com.tools.audioeditor.utils.FileUtils;

import java.io.File;
import java.util.List;

public class CopyMusicDialogAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public CopyMusicDialogAdapter(int layoutResId, @Nullable List<File> data) {
        super(layoutResId, data);
    }


    @Override
    public void addData(@NonNull File data) {
        // Inserting at index mData.size() appends the file at the end of the list.
        addData(mData.size(), data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, File item) {
        ImageView icon = helper.getView(R.id.icon);

        if (item.isDirectory()) {
            icon.setImageResource(R.drawable.icon_file_doc);
        } else {
            String extension = FileUtils.getExtension(item.getName());
            int iconForExt = MimeTypes.getIconForExt(extension);
            // A lookup result of 0 means no icon is mapped for the extension, so the fallback
            // drawable is used.
            icon.setImageResource(iconForExt == 0 ? R.drawable.icon_file_unkown : iconForExt);
        }
        helper.setText(R.id.name, item.getName());
    }
}
