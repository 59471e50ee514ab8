/*
 * Shows a full-screen prompt with a message supplied by the caller, and lets the user close it or
 * go to the VIP center. start puts the text in the "tipTxt" extra, opens the screen with a custom
 * transition and logs an event. onCreate sets the orientation and the status bar before the base
 * setup runs, then initView shows the extra's text in the title view. finish plays the same
 * animation pair on the way out.
 */
package com.tools.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.UmengUtils;

public class TipVipEndActivity extends BaseActivity implements View.OnClickListener {
    TextView mVipEndTips;
    private String mTipTxt;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tip_vip_end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the ImmersionBar status-bar style are applied before super.onCreate
        // runs, so they take effect before the base class does its own setup.
        setOrientation();
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.transparent).statusBarDarkFont(false).init();
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so an activity that is recreated adds to the SettingUtils count
        // again.
        SettingUtils.addShowVipTipDialogCount();
    }

    public void setOrientation() {
        // API level 26 leaves the orientation unspecified; every other level is locked to
        // portrait.
        if(Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void start(Context context, String tipTxt) {
        Intent intent = new Intent(context, TipVipEndActivity.class);
        intent.putExtra("tipTxt", tipTxt);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
        UmengUtils.onEvent(context, "tip_vip_end_dialog");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mVipEndTips = findViewById(R.id.title);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        // A missing extra gives null, which the TextView shows as empty text.
        mTipTxt = getIntent().getStringExtra("tipTxt");
        mVipEndTips.setText(mTipTxt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // ImmersionBar is already configured by hand in onCreate, so this reports false to the
        // base class.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;

            case R.id.start:
                UmengUtils.onEvent(mContext, "to_vip_center");
                // The VIP center is started first, then this prompt finishes so that it does not
                // stay under it.
                VipCenterActivity.start(mContext);
                finish();
                break;
        }
    }
}
