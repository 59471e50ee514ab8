/*
 * Binds a list of setting items to rows built from layout_setting, with drag support from the base
 * adapter. Each row shows the item's name text and icon resource.
 */
package com.tools.audioeditor.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.SettingItemBean;

import java.util.List;

public class SettingAdapter extends BaseItemDraggableAdapter<SettingItemBean, BaseViewHolder> {

    public SettingAdapter(List<SettingItemBean> data) {
        super(R.layout.layout_setting, data);
    }

    private boolean isListItem(SettingItemBean settingItemBean) {
        // True only when the item is the same instance as the last element of the data list; a
        // null item, a null list or an empty list gives false.
        return !(settingItemBean == null || mData == null || mData.isEmpty())
                && settingItemBean == mData.get(mData.size() - 1);
    }

    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // The cast assumes the view sits in a RecyclerView; with null params the margins are
            // left unchanged.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingItemBean item) {
        helper.setText(R.id.name, item.name);
        helper.setImageResource(R.id.icon, item.icon);
    }
}
