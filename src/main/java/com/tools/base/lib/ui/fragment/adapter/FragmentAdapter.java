/*
 * Feeds a ViewPager2 from a caller-supplied list of BaseFragment instances. Page i returns the
 * i-th stored fragment, and the page count is the list's size, or zero when the list is null.
 */
package com.tools.base.lib.ui.fragment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tools.base.lib.ui.fragment.BaseFragment;

import java.util.List;

public class FragmentAdapter extends FragmentStateAdapter {
    /**
     * Holds the caller's list by reference, so later edits to that list change what this adapter
     * sees.
     */
    private List<BaseFragment> mFragments;

    public FragmentAdapter(FragmentActivity fragmentActivity, List<BaseFragment> mFragments) {
        super(fragmentActivity);
        this.mFragments = mFragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

}
