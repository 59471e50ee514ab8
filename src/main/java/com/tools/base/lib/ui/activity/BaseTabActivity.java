/*
 * Hosts the fragments from getFragments in a ViewPager2 with a bottom navigation bar and keeps the
 * two in step: a navigation tap moves the pager, and every page change checks the matching menu
 * item. Swiping is disabled, so pages change only through the bar or code such as checkedRecorder.
 * Menu order must match fragment order, since items are looked up by page index.
 */
package com.tools.base.lib.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.base.lib.R;
import com.tools.base.lib.ui.fragment.BaseFragment;
import com.tools.base.lib.ui.fragment.adapter.FragmentAdapter;

import java.util.List;

/**
 * 包含ViewPager2+BottomNavigationView的基类
 */
public abstract class BaseTabActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    protected ViewPager2 mViewPager;
    protected BottomNavigationView mBottoNavigationView;
    private MenuItem mMenuItem;
    public FragmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout inflates with it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mViewPager = findViewById(R.id.container_pager);
        mBottoNavigationView = findViewById(R.id.navigation);
        // Keeps up to three pages on each side alive, so with four tabs every fragment stays
        // loaded while switching.
        mViewPager.setOffscreenPageLimit(3);
        mAdapter = new FragmentAdapter(this, getFragments());
        mViewPager.setAdapter(mAdapter);
        mViewPager.registerOnPageChangeCallback(pageChaneCallback);
        mBottoNavigationView.setOnNavigationItemSelectedListener(this);
        mViewPager.setUserInputEnabled(false);
    }

    /**
     * 设置FragmentList
     */
    public abstract List<BaseFragment> getFragments();

    /**
     * PagerChange监听
     */
    private ViewPager2.OnPageChangeCallback pageChaneCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // On the first selection no item is remembered yet, so item 0, the bar's default, is
            // unchecked instead.
            if (mMenuItem != null) {
                mMenuItem.setChecked(false);
            } else {
                mBottoNavigationView.getMenu().getItem(0).setChecked(false);
            }
            mMenuItem = mBottoNavigationView.getMenu().getItem(position);
            mMenuItem.setChecked(true);
        }
    };

    public void checkedRecorder() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_base_tab;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.tab_0) {
            // Moves without animation; returning true lets the bar show the item as selected, and
            // ids other than the four tabs return false.
            mViewPager.setCurrentItem(0, false);
            return true;
        }
        if (itemId == R.id.tab_1) {
            mViewPager.setCurrentItem(1, false);
            return true;
        }
        if (itemId == R.id.tab_2) {
            mViewPager.setCurrentItem(2, false);
            return true;
        }
        if (itemId == R.id.tab_3) {
            mViewPager.setCurrentItem(3, false);
            return true;
        }
        return false;
    }
}
