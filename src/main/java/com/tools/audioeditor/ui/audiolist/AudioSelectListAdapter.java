/*
 * Binds `AudioBean` rows to a card layout that shows name, duration, size and format, with an
 * optional checkbox for multi-select. Checkbox clicks update the bean's `isChecked` flag and
 * report it to the owning `SelectAudioActivity` through `clickItem`, which keeps that activity's
 * selection list. `getSelectList` and `getPosition` read the adapter's own data instead.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.SelectAudioActivity;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioSelectListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {
    private boolean isShowCheckbox;
    private SelectAudioActivity audioActivity;

    public AudioSelectListAdapter(SelectAudioActivity activity, List<AudioBean> data, boolean isShow) {
        super(R.layout.layout_audio_select, data);
        isShowCheckbox = isShow;
        audioActivity = activity;
    }

    /**
     * Matches by reference, so only the final element of the current data counts as last, never an
     * equal copy.
     */
    private boolean isListItem(AudioBean info) {
        return info != null && mData != null && !mData.isEmpty() && info == mData.get(mData.size() - 1);
    }

    /**
     * Gathers checked beans in list order rather than in the order they were clicked; the merge
     * check matches `completeClick` in the activity: fewer than two returns null with a toast
     * unless `isSelect` is true, and empty data returns null.
     */
    public List<AudioBean> getSelectList(boolean isSelect) {
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> list = new ArrayList<>();
            for (AudioBean adapterBean : mData) {
                if (adapterBean.isChecked) {
                    list.add(adapterBean);
                }
            }
            if (!isSelect) {
                if (list.isEmpty()) {
                    ToastUtils.showShort(mContext, R.string.select_merge_list);
                    return null;
                }
                if (list.size() <= 1) {
                    ToastUtils.showShort(mContext, R.string.select_merge_more_2);
                    return null;
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Changes only the card's margins, and only when the view has RecyclerView layout params.
     */
    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns -1 both for an empty list and for a bean not found by `equals`.
     */
    public int getPosition(AudioBean info) {
        List<AudioBean> list = getData();
        if (list != null && !list.isEmpty()) {
            return list.indexOf(info);
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));

        // Every card gets 10dp margins on left, top and right; only the last also gets a 10dp
        // bottom margin, so cards are 10dp apart and the list ends with a gap.
        if (isListItem(item)) {
            int size = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), size, size, size, size);
        } else {
            int size = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), size, size, size,0);
        }

        final AppCompatCheckBox box = helper.itemView.findViewById(R.id.checkbox);
        if (isShowCheckbox) {
            box.setVisibility(View.VISIBLE);
        } else {
            box.setVisibility(View.GONE);
        }
        // The state is set before the new listener is attached, and it uses a click listener
        // rather than a checked-change listener, so restoring a recycled row's state never calls
        // `clickItem`.
        box.setChecked(item.isChecked);
        box.setOnClickListener(view -> {
            // A zero-duration file cannot stay checked: the checkbox is reverted and the activity
            // is not told, so its selection is unchanged.
            if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                item.isChecked = false;
                box.setChecked(false);
                return;
            }
            item.isChecked = box.isChecked();
            audioActivity.clickItem(item);
        });
    }
}
