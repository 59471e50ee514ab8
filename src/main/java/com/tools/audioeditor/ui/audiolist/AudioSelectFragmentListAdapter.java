/*
 * Binds audio entries to selectable cards in a list owned by a SelectAudioFragment. Each row shows
 * name, duration, size and format, with margins that depend on whether it is the last row. The
 * checked state lives in each AudioBean: checkbox and bean are synced on every bind and click, the
 * fragment may veto a check, and getSelectList later reads the flags.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.fragment.SelectAudioFragment;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioSelectFragmentListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    private boolean isShowCheckbox = false;

    private SelectAudioFragment fragment;


    public AudioSelectFragmentListAdapter(SelectAudioFragment fragment, List<AudioBean> data, boolean isShowCheckbox) {
        super(R.layout.layout_audio_select, data);
        this.isShowCheckbox = isShowCheckbox;
        this.fragment = fragment;
    }

    /**
     * True only when item is the very same instance as the last element of the data list; a bean
     * that is merely equal does not count.
     */
    private boolean isListItem(AudioBean item) {
        return item != null && mData != null && !mData.isEmpty() && item == mData.get(mData.size() - 1);
    }


    /**
     * Collects checked beans in list order. With isRevers false, fewer than two checked items
     * gives a toast and null; for example one checked bean shows the second toast and returns
     * null. With isRevers true any count, even zero, is returned. An empty or null data list gives
     * null either way.
     */
    public List<AudioBean> getSelectList(boolean isRevers) {
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> result = new ArrayList<>();
            for (AudioBean bean : mData) {
                if (bean.isChecked) {
                    result.add(bean);
                }
            }
            if (!isRevers) {
                if (result.isEmpty()) {
                    ToastUtils.showShort(mContext, R.string.select_merge_list);
                    return null;
                } else if (result.size() <= 1) {
                    ToastUtils.showShort(mContext, R.string.select_merge_more_2);
                    return null;
                }
            }
            return result;
        }
        return null;
    }

    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // The cast requires the view's layout params to be RecyclerView.LayoutParams, so the
            // view must be the row's root; null params leave the view untouched.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.setMargins(left, top, right, bottom);
                view.setLayoutParams(params);
            }
        }
    }

    public int getPosition(AudioBean mAdioBean) {
        List<AudioBean> data = getData();
        if (data != null && !data.isEmpty()) {
            // Matches by equals; -1 means absent, the same value returned for an empty list.
            return data.indexOf(mAdioBean);
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        // Every row gets a 10dp top margin and only the last also gets a 10dp bottom, so gaps
        // between cards come from top margins alone.
        if (isListItem(item)) {
            int span = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), span, span, span, span);
        } else {
            int span = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), span, span, span, 0);
        }


        final AppCompatCheckBox box = helper.itemView.findViewById(R.id.checkbox);

        if (isShowCheckbox) {
            box.setVisibility(View.VISIBLE);
        } else {
            box.setVisibility(View.GONE);
        }

        // Rows are recycled, so the box is reset from the bean on every bind and the listener
        // below is replaced to capture the current item.
        box.setChecked(item.isChecked);

        box.setOnClickListener(v -> {
            long msFromTime = TimeUtils.getMsFromTime(item.duration);
            // A duration that parses to zero or less cannot be selected; bean and box are both
            // forced back to unchecked.
            if (msFromTime <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                item.isChecked = false;
                box.setChecked(false);
                return;
            }
            item.isChecked = box.isChecked();
            boolean result = fragment.clickItem(item);
            if (!result) {
                //若是不能被点击
                item.isChecked = false;
                box.setChecked(false);
            }


        });


    }


}
