/*
 * Shows audio rows that the user can filter by text and, when asked, select with checkboxes. A
 * pinyin spelling set is built for each bean whenever data is set. ArrayFilter copies the full
 * data once, matches the query against the file names and spellings, and replaces mData with the
 * matches. A checkbox click on a row with a positive duration updates the bean and is passed to
 * the owning SearchAudioActivity.
 */
package com.tools.audioeditor.ui.audiolist;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.pinying.PinYin4j;
import com.tools.audioeditor.ui.activity.SearchAudioActivity;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioSearchListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> implements Filterable {


    /**
     * Unfiltered copy of the adapter data, taken on the first filtering pass.
     */
    private ArrayList<AudioBean> mOriginalValues;

    /**
     * Lock used when copying {@link #mOriginalValues}.
     */
    private final Object mLock = new Object();

    /**
     * Maximum number of matches collected by {@link #mFilter}; non-positive means no limit
     */
    private int maxMatch = -1;// the first max match item
    /**
     * 是否显示勾选框
     */
    private boolean isShowCheckbox;

    private SearchAudioActivity audioActivity;

    private ArrayFilter mFilter;
    public static final int ALL = -1;
    /**
     * One spelling set per bean, in the order of the data given to the constructor or setNewData;
     * the filter reads entry i for the bean at index i of mOriginalValues.
     */
    private List<Set<String>> pinyinList;

    /**
     * isShow decides whether rows show their checkbox; the activity receives each accepted
     * checkbox click.
     */
    public AudioSearchListAdapter(SearchAudioActivity activity, List<AudioBean> beanList, boolean isShow) {
        super(R.layout.layout_audio_select, beanList);
        isShowCheckbox = isShow;
        audioActivity = activity;
        pinyinList = getHanziSpellList(beanList);
    }

    /**
     * Rebuilds the spellings and drops the unfiltered copy, so the next filter pass copies the new
     * data instead of searching the old one.
     */
    @Override
    public void setNewData(List<AudioBean> data) {
        pinyinList = getHanziSpellList(data);
        synchronized (mLock) {
            mOriginalValues = null;
        }
        super.setNewData(data);
    }

    /**
     * Returns a filter that can be used to constrain data with a filtering
     * pattern.
     *
     * @return a filter used to constrain data
     */
    @Override
    public Filter getFilter() {
        // Created once on first use and then shared by every caller.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;

    }


    private List<Set<String>> getHanziSpellList(AudioBean[] array) {
        if (array != null && array.length > 0) {
            List<Set<String>> pinyinList = new ArrayList<>();
            PinYin4j pinYin4j = new PinYin4j();
            for (int i = 0; i < array.length; i++) {
                Set<String> spell = pinYin4j.getPinyin(array[i].fileName);
                pinyinList.add(spell);
            }

            return pinyinList;
        }

        return null;
    }


    /**
     * Returns null for null or empty input and skips null beans.
     */
    private List<Set<String>> getHanziSpellList(List<AudioBean> array) {
        if (array != null && !array.isEmpty()) {
            List<Set<String>> pinyinList = new ArrayList<>();
            PinYin4j pinYin4j = new PinYin4j();
            for (int i = 0; i < array.size(); i++) {
                AudioBean bean = array.get(i);
                if (bean != null) {
                    Set<String> spell = pinYin4j.getPinyin(bean.fileName);
                    pinyinList.add(spell);
                }
            }

            return pinyinList;
        }

        return null;
    }

    public <T> Set<T> List2Set(List<T> list) {
        Set<T> set = new HashSet<T>(list);
        return set;
    }

    public <T> List<T> Set2List(Set<T> set) {
        List<T> list = new ArrayList<T>(set);
        return list;
    }

    private boolean isListItem(AudioBean item) {
        return (item != null) && (mData != null && !mData.isEmpty()) && (item == mData.get(mData.size() - 1));
    }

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
     * <p>Keeps the items whose file name or one of its pinyin spellings
     * contains the supplied text, ignoring case.</p>
     */
    private class ArrayFilter extends Filter {
        /**
         * Runs on the Filter's worker thread; publishResults later applies the result on the main
         * thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The full data is copied on the first filter pass after the data is set. Later passes search this
            // copy, because publishResults replaces mData with the results.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<AudioBean>(mData);
                }
            }

            // A null or empty query gives back a copy of the full list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<AudioBean> list;
                synchronized (mLock) {
                    list = new ArrayList<AudioBean>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // The query is matched as a case-insensitive substring anywhere in the text, not
                // only at its start, so "ab" matches both "abc" and "cab".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<AudioBean> values = mOriginalValues;
                int count = values.size();
                // A bean matched by several spellings is kept once, and the result order follows
                // the HashSet, not the list order.
                Set<AudioBean> newValues = new HashSet<AudioBean>(count);

                for (int i = 0; i < count; i++) {
                    AudioBean value = values.get(i);
                    String valueText = value.fileName.toLowerCase();

                    Set<String> listText = pinyinList.get(i);
                    for (Object item: listText) {
                        String text = item.toString().toLowerCase();
                        if (text.contains(prefixString)) {
                            newValues.add(value);
                            continue;
                        }

                        if (valueText.contains(prefixString)) {
                            newValues.add(value);
                        }
                    }


                    // With maxMatch at 5 the loop stops as soon as the set holds 5 beans; at its
                    // default of -1 every bean is checked.
                    if (maxMatch > 0) { // if it already reached the maximum,, no need to iterate the reminder
                        if (newValues.size() > maxMatch - 1) {
                            break;
                        }
                    }
                }

                LogerUtils.d("搜索结果=======================" + newValues.size());
                List<AudioBean> temp = Set2List(newValues);
                results.values = temp;
                results.count = temp.size();
            }
            return results;

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // mData is swapped for the matches, so the rows show only matches while
            // mOriginalValues keeps the full set for later queries.
            mData = (List<AudioBean>) results.values;
            LogerUtils.d("publishResults=======================" + mData.size());
            notifyDataSetChanged();
        }
    }



    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));

        // Only the last row gets a 10dp bottom margin; the else branch resets it to 0 on recycled
        // holders.
        if (isListItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        // Visibility is set on every bind because a recycled holder may come from either state.
        AppCompatCheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
        if (isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        checkBox.setChecked(item.isChecked);

        // A row whose duration, converted by TimeUtils.getMsFromTime, is zero or less cannot be
        // selected: a toast shows, and the bean and the box are both reset to unchecked before
        // returning.
        checkBox.setOnClickListener(v -> {
            long duration = TimeUtils.getMsFromTime(item.duration);
            if (duration <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                item.isChecked = false;
                checkBox.setChecked(false);
                return;
            }
            // Only accepted clicks update the bean and reach the activity's clickItem.
            item.isChecked = checkBox.isChecked();
            audioActivity.clickItem(item);
        });
    }
}
