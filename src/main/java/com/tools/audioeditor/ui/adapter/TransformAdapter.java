/*
 * Shows purchasable product cards with a name, a trimmed current price, a struck-through original
 * price and an optional badge, and tracks one selected card. Selection goes through
 * setItemChecked: the position overload marks the bean checked and defers to the bean overload.
 * That overload unchecks the previous selection, stores the new one in mSelectItem and redraws
 * everything, so each card's background follows its isChecked flag. getCheckedItem returns the
 * stored bean, or null before any selection.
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
import com.tools.base.lib.bean.TransformCardBean;
import com.tools.base.lib.utils.DensityUtil;

import java.util.List;

public class TransformAdapter extends BaseItemDraggableAdapter<TransformCardBean, BaseViewHolder> {

    /**
     * The single selected bean; its isChecked is cleared when another product is chosen.
     */
    private TransformCardBean mSelectItem;

    /**
     * 10dp converted to pixels once with the application context and shared by every bind.
     */
    private final int margin = DensityUtil.dip2px(AppApplication.getInstance(), 10);

    public TransformAdapter(List<TransformCardBean> data) {
        super(R.layout.layout_transform_item, data);
    }

    public TransformCardBean getCheckedItem() {
        return mSelectItem;
    }

    /**
     * Out-of-range positions are ignored, including any call on an empty list.
     */
    public void setItemChecked(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        TransformCardBean bean = getItem(position);
        bean.isChecked = true;
        setItemChecked(bean);
    }

    public void setItemChecked(TransformCardBean item) {
        if (mSelectItem != null) {
            // Products are matched by productid, so choosing the current product again returns
            // early without clearing or redrawing.
            if (TextUtils.equals(mSelectItem.productid, item.productid)) {
                return;
            }
            mSelectItem.isChecked = false;
        }
        mSelectItem = item;
        notifyDataSetChanged();
    }

    private boolean isListItem(TransformCardBean item) {
        if (item == null || mData == null || mData.isEmpty()) {
            return false;
        }
        if (item == mData.get(mData.size() - 1)) {
            return true;
        }
        return false;
    }

    private boolean isFirist(TransformCardBean item) {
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
    protected void convert(BaseViewHolder holder, final TransformCardBean bean) {
        // Only the first card gets a left margin; later ones get zero left, so side by side each
        // gap is the previous card's 10dp right margin.
        if (isFirist(bean)) {
            setLayoutParams(holder.itemView, margin, margin, margin, margin);
        } else {
            setLayoutParams(holder.itemView, 0, margin, margin, margin);
        }
        TextView better = holder.itemView.findViewById(R.id.better);
        better.setVisibility(bean.isBetter ? View.VISIBLE : View.GONE);

        holder.setText(R.id.name, bean.productName);

        String presentPrice = bean.presentprice;
        // Drops one trailing zero character: "19.90" becomes "19.9".
        if (TextUtils.equals(presentPrice.substring(presentPrice.length() - 1), "0")) {
            presentPrice = presentPrice.substring(0, presentPrice.length() - 1);
        }
        holder.setText(R.id.price, presentPrice);
        holder.setText(R.id.originalPrice, mContext.getResources().getString(R.string.original_price, bean.originalprice));
        TextView originalPrice = holder.itemView.findViewById(R.id.originalPrice);
        // OR-ing keeps the existing paint flags while adding strike-through.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        View layout = holder.itemView.findViewById(R.id.layout);
        layout.setBackground(bean.isChecked ? mContext.getResources().getDrawable(R.drawable.shape_vip_price_bg_checked) :
                mContext.getResources().getDrawable(R.drawable.shape_vip_price_bg_normal));
    }
}
