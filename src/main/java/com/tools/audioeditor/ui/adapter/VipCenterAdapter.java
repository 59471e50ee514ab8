/*
 * Renders VIP plan cards with a name, a per-day price, a trimmed current price, a struck-through
 * original price and an optional badge, keeping one plan selected at a time. setItemChecked by
 * position marks the bean checked and passes it to the bean overload. That overload unchecks the
 * prior mSelectItem unless it has the same productid, records the new bean and redraws all cards.
 * convert then picks the checked or normal background from each bean's isChecked.
 */
package com.tools.audioeditor.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.base.lib.bean.VipInfoBean;
import com.tools.base.lib.utils.DensityUtil;

import java.util.List;

public class VipCenterAdapter extends BaseItemDraggableAdapter<VipInfoBean, BaseViewHolder> {

    /**
     * The selected plan returned by getCheckedItem; null until setItemChecked first runs.
     */
    private VipInfoBean mSelectItem;

    /**
     * Pixel value of 10dp, computed once per adapter from the application context.
     */
    private final int margin = DensityUtil.dip2px(AppApplication.getInstance(), 10);

    public VipCenterAdapter(List<VipInfoBean> data) {
        super(R.layout.layout_vip_item, data);
    }

    public VipInfoBean getCheckedItem() {
        return mSelectItem;
    }

    /**
     * The bounds check against mData guards getItem; negative or too-large positions do nothing.
     */
    public void setItemChecked(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        VipInfoBean bean = getItem(position);
        bean.isChecked = true;
        setItemChecked(bean);
    }

    public void setItemChecked(VipInfoBean item) {
        if (mSelectItem != null) {
            // When the same plan is chosen again, nothing is unchecked or redrawn.
            if (mSelectItem.productid == item.productid) {
                return;
            }
            mSelectItem.isChecked = false;
        }
        mSelectItem = item;
        notifyDataSetChanged();
    }

    private boolean isListItem(VipInfoBean item) {
        if (item == null || mData == null || mData.isEmpty()) {
            return false;
        }
        if (item == mData.get(mData.size() - 1)) {
            return true;
        }
        return false;
    }

    private boolean isFirist(VipInfoBean item) {
        if (item == null || mData == null || mData.isEmpty()) {
            return false;
        }
        if (item == mData.get(0)) {
            return true;
        }
        return false;
    }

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
    protected void convert(BaseViewHolder holder, final VipInfoBean bean) {
        // The first card gets margins on all sides; the rest drop the left margin, so neighbours
        // are separated by a single 10dp right margin.
        if (isFirist(bean)) {
            setLayoutParams(holder.itemView, margin, margin, margin, margin);
        } else {
            setLayoutParams(holder.itemView, 0, margin, margin, margin);
        }
        TextView better = holder.itemView.findViewById(R.id.better);
        better.setVisibility(bean.isBetter ? View.VISIBLE : View.GONE);

        holder.setText(R.id.name, bean.productname);

        holder.setText(R.id.dayPrice, mContext.getResources().getString(R.string.day_price, bean.dayprice));

        String presentPrice = bean.presentprice;
        // Trims one trailing '0': for example "29.90" is shown as "29.9".
        if (TextUtils.equals(presentPrice.substring(presentPrice.length() - 1), "0")) {
            presentPrice = presentPrice.substring(0, presentPrice.length() - 1);
        }
        holder.setText(R.id.price, presentPrice);
        holder.setText(R.id.originalPrice, mContext.getResources().getString(R.string.original_price, bean.originalprice));
        TextView originalPrice = holder.itemView.findViewById(R.id.originalPrice);
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        View layout = holder.itemView.findViewById(R.id.layout);
        // The background is reapplied on every bind. notifyDataSetChanged in setItemChecked
        // rebinds all cards, which is how the old selection loses its highlight.
        layout.setBackground(bean.isChecked ? mContext.getResources().getDrawable(R.drawable.shape_vip_price_bg_checked) :
                mContext.getResources().getDrawable(R.drawable.shape_vip_price_bg_normal));
    }
}
