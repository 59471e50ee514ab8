/*
 * Shows VIP benefit tiles as square cells, each a TextView with the benefit name and its icon
 * drawn above the text.
 */
package com.tools.audioeditor.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.VipCenterBean;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;

public class VipContentAdapter extends BaseQuickAdapter<VipCenterBean, BaseViewHolder> {

    /**
     * Tile side in pixels, computed once: screen width minus 80dp, split four ways. On a
     * 1080px-wide screen at density 3, 80dp is 240px, so (1080 - 240) / 4 = 210.
     */
    private int cardW = (ScreenUtils.getScreenWidth(AppApplication.getInstance()) - DensityUtil.dip2px(AppApplication.getInstance(), 80)) / 4;

    public VipContentAdapter(List<VipCenterBean> data) {
        super(R.layout.item_vip_tips, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VipCenterBean vipCenterBean) {
        setLayoutParams(holder.itemView, cardW);
        TextView textView = holder.getView(R.id.textView);
        textView.setText(vipCenterBean.name);
        Drawable icon = textView.getResources().getDrawable(vipCenterBean.icon);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    private void setLayoutParams(View view, int width) {
        // A new FrameLayout.LayoutParams of width by width replaces whatever params the item had,
        // making each tile square.
        view.setLayoutParams(new FrameLayout.LayoutParams(width, width));
    }
}
