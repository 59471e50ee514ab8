package com.tools.audioeditor.ui.activity;

import android.os.Bundle;

import com.tools.audioeditor.ui.fragment.SettingFragment;
import com.tools.base.lib.ui.activity.BaseTabActivity;
import com.tools.base.lib.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：录音、工具、我的音频、设置四个标签
 */
public class MainActivity extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<BaseFragment> getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(SettingFragment.newInstance());
        return fragments;
    }
}
