/*
 * Hosts four tab fragments inside the base tab activity. At startup it sets the audio SDK key and
 * may show a membership reminder. It also listens on RxBus for requests to change tabs.
 */
package com.tools.audioeditor.ui.activity;

import android.os.Bundle;

import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.event.TabSelectEvent;
import com.tools.audioeditor.ui.fragment.AudioListFragment;
import com.tools.audioeditor.ui.fragment.RecorderFragment;
import com.tools.audioeditor.ui.fragment.SettingFragment;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.audioeditor.utils.HuaWeiApiKeyUtils;
import com.tools.audioeditor.utils.MemberCarDueUtils;
import com.tools.base.lib.ui.activity.BaseTabActivity;
import com.tools.base.lib.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：录音、工具、我的音频、设置四个标签
 */
public class MainActivity extends BaseTabActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //音频编辑SDK的apikey
        HuaWeiApiKeyUtils.setHuaWeiAppKey(this, false);
        //会员即将到期或已到期的提醒
        MemberCarDueUtils.showTipVipDialog(this);
    }

    @Override
    public List<BaseFragment> getFragments() {
        // The list order defines the page indexes that TabSelectEvent.page refers to: 0 recorder,
        // 1 tools, 2 audio list, 3 settings.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(RecorderFragment.newInstance());
        fragments.add(ToolsFragment.newInstance());
        fragments.add(AudioListFragment.newInstance());
        fragments.add(SettingFragment.newInstance());
        return fragments;
    }

    @Override
    protected boolean registerRxBus() {
        // Required for onTabSelect to receive events.
        return true;
    }

    /**
     * 转文字的弹框选择后切换到对应的标签
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onTabSelect(TabSelectEvent event) {
        // false jumps straight to the page without the ViewPager scroll animation.
        mViewPager.setCurrentItem(event.page, false);
    }
}
