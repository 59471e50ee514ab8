/*
 * Binds separated audio tracks into list cards labelled as accompaniment or vocals. Each card has
 * a save button that passes the track's file path to the owning AudioBackgroundActivity's save
 * dialog. The shared mData list drives both rendering and selection: getSelectList filters its
 * checked beans, while convert checks a bean's place in it to choose card margins.
 */
package com.tools.audioeditor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioSeparationBackgroundAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    private AudioBackgroundActivity activity;

    public AudioSeparationBackgroundAdapter(AudioBackgroundActivity activity, List<AudioBean> mDatas) {
        super(R.layout.layout_audio_separateion_bg, mDatas);
        this.activity = activity;
    }

    /**
     * True only when item is the same object as the final element of mData; an equal but distinct
     * copy does not count.
     */
    private boolean isListItem(AudioBean item) {
        if (item == null || mData == null || mData.isEmpty()) {
            return false;
        }
        if (item == mData.get(mData.size() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the checked beans in list order. With isInit true the result is returned even when
     * it is empty or holds one bean; otherwise fewer than two checked beans gives a toast and
     * null. Empty data returns null without a toast.
     */
    public List<AudioBean> getSelectList(boolean isInit) {
        if (mData == null || mData.isEmpty()) {
            return null;
        }

        List<AudioBean> audioBeans = new ArrayList<>();
        for (AudioBean audioBean : mData) {
            if (audioBean.isChecked) {
                audioBeans.add(audioBean);
            }
        }
        if (!isInit && audioBeans.isEmpty()) {
            ToastUtils.showShort(mContext, R.string.select_merge_list);
            return null;
        }
        // size >> 1 is size / 2, so one checked bean gives 0, which is below 1.
        if (!isInit && audioBeans.size() >> 1 < 1) {
            ToastUtils.showShort(mContext, R.string.select_merge_more_2);
            return null;
        }
        return audioBeans;
    }

    /**
     * The cast needs the view's params to be RecyclerView.LayoutParams; when they are null the
     * view is left as it was.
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

    public int getPosition(AudioBean bean) {
        List<AudioBean> beans = getData();
        if (beans == null || beans.isEmpty()) {
            return -1;
        }
        return beans.indexOf(bean);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioBean bean) {
        String type = "";
        // Any separation type other than these two leaves the label empty.
        switch (bean.separationType) {
            case "accomp":
                type = mContext.getString(R.string.audio_accomp);
                break;
            case "vocals":
                type = mContext.getString(R.string.audio_vocals);
                break;
        }

        holder.setText(R.id.type, type);
        holder.setText(R.id.filename, bean.fileName);
        holder.setText(R.id.duration, mContext.getString(R.string.duration, bean.duration));
        holder.setText(R.id.filesize, mContext.getString(R.string.size, bean.fileSize));
        holder.setText(R.id.format, mContext.getString(R.string.form, bean.format));

        TextView save = holder.itemView.findViewById(R.id.save);

        SelectorUtils.selectorBackground(
                R.color.color_27FCB5,
                R.color.color_24AD9D,
                R.color.white,
                R.color.white,
                5,
                save);
        save.setOnClickListener(v -> activity.showSaveDialog(bean.filePath));

        // All four margins are set on each bind because holders are recycled. Only the last card
        // gets a 10dp bottom margin, so the list ends with a gap while cards are spaced by their
        // top margins.
        if (isListItem(bean)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }
    }

}
