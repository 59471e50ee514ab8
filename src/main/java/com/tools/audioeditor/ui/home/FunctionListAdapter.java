/*
 * Binds FunctionBean items into the cards of a BaseQuickAdapter list, setting each card's icon,
 * name, description and background. Every card gets a 10dp margin at the left, top and right. Only
 * the last item also gets a 10dp bottom margin, so the list ends with the same gap that separates
 * the cards.
 */
package com.tools.audioeditor.ui.home;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FunctionBean;
import com.tools.base.lib.utils.DensityUtil;

import java.util.List;

public class FunctionListAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {

    public FunctionListAdapter(int layoutResId, @Nullable List<FunctionBean> data) {
        super(layoutResId, data);
    }

    /**
     * True only when info is the very object at the end of mData (reference equality), so an equal
     * but separate bean does not match. An empty or null list gives false.
     */
    private boolean isListItem(FunctionBean info) {
        return info != null && mData != null && !mData.isEmpty() && (info == mData.get(mData.size() - 1));
    }

    /**
     * 设置margins
     */
    private void setLayoutParams(View v, int left, int top, int right, int bottom) {
        // The cast assumes the card is a direct child of the RecyclerView; a null view or null
        // params leaves the margins unchanged.
        if (v != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                v.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, FunctionBean info) {
        holder.setImageResource(R.id.icon, info.icon);
        holder.setText(R.id.itemname, info.functionName);
        holder.setText(R.id.describe, info.describe);
        holder.itemView.findViewById(R.id.layout).setBackgroundResource(info.background);
        if (isListItem(info)) {
            // dip2px turns 10dp into pixels for the screen density, e.g. 30px at a density of 3.0.
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), 
						margin,margin, margin, margin);
        } else {
            // A bottom margin of 0 means each card's gap above it comes only from its own top
            // margin.
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), 
						margin, margin, margin, 0);
			}
	}

}
