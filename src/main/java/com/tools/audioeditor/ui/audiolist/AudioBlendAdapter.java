/*
 * Binds a list of audio clips for blending: each row shows the clip's name and duration and has
 * two seek bars, one for a start offset measured against the longest clip and one for a volume
 * percentage. The longest clip is cached in mLongestAudio. It is recomputed when rows are added or
 * deleted, and each bind reads it to size the offset bar. The seek bar listeners write straight
 * into the bound AudioBean, so the bean list itself holds the user's settings.
 */
package com.tools.audioeditor.ui.audiolist;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;

import java.util.Collections;
import java.util.List;

public class AudioBlendAdapter extends BaseItemDraggableAdapter<AudioBean, BaseViewHolder> {

    /**
     * Reference row for offset ranges; null only after the last row is deleted.
     */
    private AudioBean mLongestAudio;

    public AudioBlendAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_blend, data);
        // Needs a non-null, non-empty list, because Collections.max throws on an empty one.
        findLongestAudio(data);
    }

    /**
     * Inserts in place, so position must be between 0 and the current size; the longest clip is
     * recomputed over the whole merged list before the refresh.
     */
    public void addData(int position, List<AudioBean> data) {
        List<AudioBean> items = getData();
        items.addAll(position, data);
        findLongestAudio(items);
        setNewData(items);
    }

    public AudioBean getLongestAudio() {
        return mLongestAudio;
    }

    /**
     * Uses AudioBean's natural ordering, not getAudioTime directly.
     */
    public void findLongestAudio(List<AudioBean> data){
        mLongestAudio = Collections.max(data);
    }

    /**
     * Keeps whichever clip has the larger getAudioTime, and the current one on a tie; does nothing
     * while mLongestAudio is null.
     */
    public void ComparaAudio(AudioBean item){
        if(mLongestAudio != null && item != null) {
            mLongestAudio = mLongestAudio.getAudioTime() > item.getAudioTime() ? mLongestAudio : item;
        }
    }

    private boolean isListItem(AudioBean item) {
        // Compares by identity with the last element, so an equal but distinct bean does not
        // count.
        return item != null && mData != null && !mData.isEmpty() && (item == mData.get(mData.size() - 1));
    }

    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.setMargins(left, top, right, bottom);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns -1 for an empty list or an absent item; indexOf matches by equals.
     */
    public int getPosition(AudioBean item) {
        List<AudioBean> list = getData();
        if (list == null || list.isEmpty()) {
            return -1;
        }
        return list.indexOf(item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.total_time, mContext.getString(R.string.audio_time, item.duration));
        // These views are recycled, so listeners are set again on every bind to write into the
        // bean now bound rather than an earlier one.
        SeekBar seekBarTime = helper.itemView.findViewById(R.id.time_seekbar);
        SeekBar seekBarVoice = helper.itemView.findViewById(R.id.voice_seekbar);
        seekBarTime.getThumb().setColorFilter(mContext.getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        seekBarVoice.getThumb().setColorFilter(mContext.getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                helper.setText(R.id.start_time, mContext.getString(R.string.start_time_blend, TimeUtils.formatTimeForS(progress)));
                item.startTime = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                helper.setText(R.id.voice, mContext.getString(R.string.voice, progress + "%"));
                item.voice = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The longest audio needs no start offset; shorter ones can be shifted within the difference (in seconds)
        if(mLongestAudio != null){
            long currentAudioTime = item.getAudioTime();
            long maxAudioTime = mLongestAudio.getAudioTime();
            // Any clip tied with the longest also gets its offset bar hidden.
            if(item.getAudioTime() == maxAudioTime){
                seekBarTime.setVisibility(View.GONE);
                seekBarTime.setMax(0);
                // The listeners are already attached, so these calls can fire onProgressChanged
                // and reset item.voice to 100 on every rebind.
                seekBarTime.setProgress(0);
                seekBarVoice.setMax(100);
                seekBarVoice.setProgress(100);
            } else {
                seekBarTime.setVisibility(View.VISIBLE);
                // The cast applies before the division. For example, a longest clip of 90000 and a
                // current clip of 30000 give 60000 / 1000 = 60 steps.
                seekBarTime.setMax((int) (maxAudioTime - currentAudioTime) / 1000);
                // Restores the saved offset, which is stored in the same units as the bar's steps.
                seekBarTime.setProgress(item.startTime);
                seekBarVoice.setMax(100);
                seekBarVoice.setProgress(100);
            }
        }

        // The last card also gets a bottom margin. The others have none, so each gap between cards
        // comes only from the top margin of the card below.
        if (isListItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10.0F);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10.0F);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }
        AppCompatImageView deleteView = helper.itemView.findViewById(R.id.delete);
        // Removes the bean by equals and recomputes the longest clip. notifyDataSetChanged then
        // rebinds every row, so the other offset bars take the new range.
        deleteView.setOnClickListener(v -> {
            getData().remove(item);
            if (getData().isEmpty()) {
                mLongestAudio = null;
            } else {
                findLongestAudio(getData());
            }
            notifyDataSetChanged();
        });
    }
}
