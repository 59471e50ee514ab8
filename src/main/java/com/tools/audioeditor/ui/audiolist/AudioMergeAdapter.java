/*
 * Binds a draggable list of audio rows for merging. Each row shows the file's name, duration, size
 * and format and has a delete icon that drops that row from the adapter data.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

public class AudioMergeAdapter extends BaseItemDraggableAdapter<AudioBean, BaseViewHolder> {


    /**
     * 构造函数，初始化数据
     * @param data
     */
    public AudioMergeAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_merge, data);
    }

    /**
     * 判断是否是列表里面的最后一个
     *
     * @param item 音频实体
     * @return 是否是列表里面的最后一个 item
     */
    private boolean isListItem(AudioBean item) {
        return (item != null) && (mData != null && !mData.isEmpty()) && (item == mData.get(mData.size() - 1));
    }

    /**
     * Sets the margins of a direct RecyclerView child; a null view or null layout params is
     * skipped.
     */
    private void setLayoutParams(View cardView, int left, int top, int right, int bottom) {
        if (cardView != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            if (params != null) {
                params.setMargins(left, top, right, bottom);
                cardView.setLayoutParams(params);
            }
        }
    }

    /**
     * Position of the bean by equals, or -1 when it is absent or the data is null or empty.
     */
    public int getPosition(AudioBean bean) {
        List<AudioBean> data = getData();
        if (data != null && !data.isEmpty()) {
            return data.indexOf(bean);
        }

        return -1;
    }


    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));

        LogerUtils.d("adapter=============================");
        // The last card also gets a 10dp bottom margin while the others get 0; both branches are
        // needed because recycled holders keep their old margins.
        if (isListItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }


        AppCompatImageView delete = helper.itemView.findViewById(R.id.delete);
        // Removes this row's bean from the adapter data by equals and rebinds all rows, so the
        // last-row margin moves to the new last card.
        delete.setOnClickListener(v -> {
            getData()
                    .remove(item);
            notifyDataSetChanged();
        });
    }
}
