/*
 * Shows the app's About screen: it fills in the title and the app name plus version, and routes
 * taps through one click handler. The back icon closes the screen. The three agreement entries
 * open UserAgreementActivity with type codes 1, 2 or 3, and the underlined filing entry opens a
 * browser. Tapping the logo COUNTS times within DURATION ms shows the build's channel in a toast.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.ToastUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * COUNTS sets the size of mHits. DURATION is the tap window in milliseconds that all COUNTS
     * taps must fall within.
     */
    static final int COUNTS = 5;//点击次数
    static final long DURATION = 3 * 1000;//规定有效时间
    TextView mTitle, mAppName;
    ImageView mBack;
    TextView mUseAgreement, mPrivateStatement, filings;
    /**
     * Holds the uptime stamps of the last COUNTS logo taps, oldest at index 0. Slots stay 0 until
     * filled, so the check fails until COUNTS real taps exist, unless uptime is under DURATION.
     */
    long[] mHits = new long[COUNTS];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();

        mAppName = findViewById(R.id.appname);
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mUseAgreement = findViewById(R.id.useagreement);
        mPrivateStatement = findViewById(R.id.privatestatement);
        filings = findViewById(R.id.filings);

        mBack.setOnClickListener(this);
        mUseAgreement.setOnClickListener(this);
        mPrivateStatement.setOnClickListener(this);
        findViewById(R.id.applogo).setOnClickListener(this);
        filings.setOnClickListener(this);
        findViewById(R.id.vipAgreement).setOnClickListener(this);

        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.about);
        // Shows the name with the version name after a "V", with no space between them.
        mAppName.setText(getString(R.string.app_name) + "V" + AppUtils.getVersionName(this));

        // 备案号加下划线
        filings.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        filings.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The agreement type codes are 1 for the user agreement, 2 for the privacy statement and 3
        // for the VIP agreement.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.useagreement:
                UserAgreementActivity.start(AboutActivity.this, 1);
                break;
            case R.id.vipAgreement:
                UserAgreementActivity.start(AboutActivity.this, 3);
                break;
            case R.id.privatestatement:
                UserAgreementActivity.start(AboutActivity.this, 2);
                break;
            case R.id.filings:
                AppUtils.openBrowser(mContext, "https://beian.miit.gov.cn/");
                break;
            case R.id.applogo:
                // Shifts the window left by one and puts the newest tap last. For example, taps at
                // 10000, 10500, 11000, 11500 and 12000 leave mHits[0]=10000, which is at least
                // 12000-3000, so it fires. The array is never reset, so a sixth tap soon after
                // fires again.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续5次点击
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    String info = "您已在[" + (DURATION) + "]ms内连续点击【" + mHits.length + "】次了！！！";
                    String channel = ChannelUtils.getChannel();
                    // An empty channel is shown as "unknown".
                    ToastUtils.showLong(mContext, TextUtils.isEmpty(channel) ? "unknown" : channel);
                }
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_about;
    }
}
