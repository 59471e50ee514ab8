/*
 * Displays a list of plain strings, one name per row, and appends new entries at the end.
 */
package com.tools.audioeditor.ui.audiolist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;

import java.util.List;

public class DirectoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public DirectoryAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void addData(@NonNull String data) {
        // Index mData.size() places the new string after the last existing one.
        addData(mData.size(),data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.name, item);
    }
}
