/*
 * Drives the launch screen: it records the first launch time, requests ad configuration, and
 * either shows the user agreement dialog or starts a countdown straight away. Two flags gate
 * progress, isAgreePrivate for an accepted agreement and isRequestAdConfig for an answered config
 * request, success or failure; the splash ad is requested only once both hold, from the config
 * observer or from a timer tick. loadSplashAd stops the timer and either loads an ad through
 * SplashAdManager or calls toHome, while onFinishTimer leaves through the manager if the seven
 * half-second ticks run out first. Subclasses supply isVip, toHome and initView.
 */
package com.tools.base.lib.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.ads.splash.SplashView;
import com.tools.base.lib.R;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.LoadAdListener;
import com.tools.base.lib.advert.splash.SplashAdManager;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.AdErrorBean;
import com.tools.base.lib.bean.AppInfoBean;
import com.tools.base.lib.config.AppConfigManager;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.ui.UserAgreementDialog;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.EmulatorDetector;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.UmengUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏页面基类
 */
public abstract class BaseSplashActivity extends BaseActivity implements LoadAdListener {
    /**
     * Tick interval in milliseconds; with seven ticks the countdown lasts about 3.5 seconds before
     * onFinishTimer.
     */
    public static final int COUNT_DOWN_PERIOD = 500;
    /**
     * Number of ticks; after the map in startTimer the values run from 7 down to 1.
     */
    public static final int COUNT_DOWM_TIME = 7;

    /**
     * Handle of the countdown, kept apart from the shared container so dispose can stop only the
     * timer.
     */
    private Disposable mDisposable;
    FrameLayout mHWAdLayout;
    private SplashView mHuaWeiSplashView;
    public FrameLayout mLoadingLayout;
    public ImageView splashHolder;
    private SplashAdManager mSplashAdManager;
    private AdConfigBean.DataBean mAdConfigBean = null;
    /**
     * Set by either observer callback, so a failed request also lets the splash proceed.
     */
    private boolean isRequestAdConfig = false;
    /**
     * Stays false while the agreement dialog is pending; onTick and the observer do nothing until
     * it turns true.
     */
    private boolean isAgreePrivate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and hidden bars are set before super.onCreate inflates the layout, so the window
        // starts full screen; isImmersionBarEnabled returns false so the base class doesn't
        // restyle the bars.
        setTheme(R.style.Fullscreen);
        ImmersionBar
                .with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();


        saveFirstLaunchTime();
        // super.onCreate sets the layout and calls initView, so the views below are looked up only
        // afterwards, and a subclass initView still sees these fields as null.
        super.onCreate(savedInstanceState);

        mLoadingLayout = findViewById(R.id.loadingLayout);
        splashHolder = findViewById(R.id.loading);
        mHWAdLayout = findViewById(R.id.hwAdLayout);
        // Runs last because it needs loadManager from the base class and mLoadingLayout for
        // posting the dialog.
        initAdvert();
    }

    /**
     * 保存应用第一次启动的时间
     */
    private void saveFirstLaunchTime() {
        // Stored only when no time is saved yet, so later launches keep the first value.
        if (TextUtils.isEmpty(SettingUtils.getAppFirstLaunchTime())) {
            SettingUtils.setAppFirstLaunchTime();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_base_splash;
    }

    /**
     * Reports emulator, open USB, missing SIM and root checks as UmengUtils events; called only
     * once the agreement is accepted.
     */
    private void test() {
        EmulatorDetector.with(BaseApplication.getInstance())
                .detectSimple(isEmulator -> {
                    LogerUtils.d("本机是虚拟机=====================================" + isEmulator);
                    if (isEmulator) {
                        UmengUtils.onEvent(mContext, "isEmulator");
                    }
                });

        if (AppUtils.isOpenUsb(this)) {
            UmengUtils.onEvent(mContext, "open_usb");
        }

        if (!AppUtils.hasSimCard(this)) {
            UmengUtils.onEvent(mContext, "no_sim");
        }

        if (AppUtils.isRootSystem()) {
            UmengUtils.onEvent(mContext, "is_root");
        }
    }


    private void initAdvert() {
        loadManager.showSuccess();
        mSplashAdManager = new SplashAdManager(this);
        // The request starts before the agreement decision, so its answer may already be in when
        // the user accepts; advertObserver is a field initialised with the instance, so it exists
        // here.
        HttpRequestManager.getAdConfigBean(getPackageName(), ChannelUtils.getChannel(), AppUtils.getVersionCode(this), advertObserver);
        if (SettingUtils.getShowAgreemetn()) {//是否弹出用户协议弹窗
            isAgreePrivate = false;
            // Posted to the view's queue so the dialog shows after onCreate has finished.
            mLoadingLayout.post(this::showAgreement);
        } else {
            isAgreePrivate = true;
            test();
            if (!BaseApplication.isAdInit) {
                SettingUtils.setAgreePrivate(true);
                BaseApplication.initAdvert();
                AppConfigManager.getInstance().initApp(this, true);
            }
            startTimer();
        }
    }

    Observer<AdConfigBean> advertObserver = new Observer<AdConfigBean>() {
        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
        }

        @Override
        public void onNext(AdConfigBean adConfigBean) {
            // Stores the config and then has the manager rebuild its ad type list.
            AdvertHelper.getInstance().setAdConfigBean(adConfigBean);
            if (mSplashAdManager != null) {
                mSplashAdManager.initAdTypeList();
            }
            isRequestAdConfig = true;
            // If the agreement is still pending, the first onTick after acceptance loads the ad
            // instead.
            if (isAgreePrivate) {
                loadSplashAd();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed request clears the config but still counts as answered, so the splash is
            // not held up.
            AdvertHelper.getInstance().setAdConfigBean(null);
            isRequestAdConfig = true;
            LogerUtils.d("appdev", "AdConfig==========fail=====================");
            if (isAgreePrivate) {
                loadSplashAd();
            }
        }

        @Override
        public void onComplete() {
        }
    };


    /**
     * 展示用户隐私协议弹窗
     */
    public void showAgreement() {
        UserAgreementDialog mDialog = new UserAgreementDialog(this);
        // Link taps pass 2 for the privacy terms and 1 for the user terms to
        // toUserAgreementActivity, which is empty here for subclasses to override.
        mDialog.setOnSpanClickListener(view -> {//点击隐私条款
            toUserAgreementActivity(2);
        });

        mDialog.setOnUserAgreementClickListener(view -> {//点击用户条款
            toUserAgreementActivity(1);
        });
        mDialog.show();
        // Accepting stores the choice so the dialog is skipped on later launches, sets up ads and
        // app config, then starts the countdown; cancelling closes the splash.
        mDialog.setOkClickListener(view -> {
            mDialog.dismiss();
            isAgreePrivate = true;
            SettingUtils.setShowAgreement(false);
            SettingUtils.setAgreePrivate(true);
            BaseApplication.initAdvert();
            AppConfigManager.getInstance().initApp(this, true);
            startTimer();
            test();
        });

        mDialog.setCancelClickListener(view -> {
            mDialog.dismiss();
            finish();
        });
    }

    public void setAppInfo(AppInfoBean appInfo) {

    }

    public void toUserAgreementActivity(int type) {
    }


    /**
     * 启动计时器
     */
    public void startTimer() {
        // interval emits 0 to 6 every 500 ms, take stops after seven and map turns them into 7
        // down to 1, with ticks and completion on the main thread; the disposable goes into both
        // mDisposable and the shared container so onDestroy also stops it.
        addDisposable(mDisposable = Observable.interval(COUNT_DOWN_PERIOD, TimeUnit.MILLISECONDS)//回调间隔
                .take(COUNT_DOWM_TIME)//计时次数
                .map(aLong -> COUNT_DOWM_TIME - aLong)//倒计时总时间
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onTick)
                .doOnComplete(this::onFinishTimer)
                .subscribe());
    }

    /**
     * 停止计时器
     */
    public void dispose() {
        // Disposing also prevents doOnComplete, so onFinishTimer does not run after loadSplashAd
        // has taken over.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * 倒计时回调
     *
     * @param i 剩余计时次数
     */
    private void onTick(Long i) {
        LogerUtils.d("appdev", "倒计时===============================" + i);
        // Ticks before both flags are set just pass, leaving the countdown to run out into
        // onFinishTimer if they never are.
        if (!isAgreePrivate || !isRequestAdConfig) {
            return;
        }

        // With the config present and showad 1, the first tick carries 7, which is not below 6, so
        // it goes home through the manager at once and stops the timer.
        if (mAdConfigBean != null && mAdConfigBean.getShowad() == 1) {//增加开关判断
            if (i < COUNT_DOWM_TIME - 1) {
                return;
            }
            mSplashAdManager.toHome();
            dispose();

        } else {
            // Otherwise the first tick after both flags hold loads the ad, and the dispose in
            // loadSplashAd ends the countdown.
            loadSplashAd();
        }
    }

    /**
     * 倒时器结束
     */
    private void onFinishTimer() {
        LogerUtils.d("appdev", "time===============================记时完成");
        mSplashAdManager.toHome();
    }

    @Override
    public void finish() {
        // Stops the countdown so no tick or onFinishTimer runs while the splash is closing, for
        // example after cancelling the agreement.
        dispose();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSplashAdManager != null) {
            // Jumping is blocked while paused and allowed again in onResume.
            mSplashAdManager.setCanJump(false);
            mSplashAdManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSplashAdManager != null) {
            mSplashAdManager.next(this);
            mSplashAdManager.setCanJump(true);
            mSplashAdManager.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSplashAdManager != null) {
            mSplashAdManager.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mSplashAdManager != null) {
            mSplashAdManager.onRestart();
        }
    }

    @Override
    public void sucess() {

    }

    @Override
    public void fail(AdErrorBean adErrorBean) {
        Log.d("appdev", "广告加载失败=====================================");
        // Null errors are ignored; otherwise the manager is asked for an ad type again and loadAd
        // tries it, going home on -1 or an unknown type.
        if (adErrorBean != null) {
            if (mSplashAdManager != null) {
                mSplashAdManager.setCanJump(true);
                loadAd(mSplashAdManager.getAdType());
            }
        }
    }

    /**
     * 启动不同类型的广告
     *
     * @param adType 广告类型，1004 为华为开屏广告
     */
    private void loadAd(int adType) {
        switch (adType) {
            case -1:
                toHome();
                break;
            case 1004:
                initHuaWeiAd();
                mSplashAdManager.loadSplashAd(1004, mHuaWeiSplashView, this);
                break;


            default:
                toHome();
                break;
        }
    }

    /**
     * 初始化华为开屏广告
     */
    private void initHuaWeiAd() {
        // The view is built once, added full size to the ad layout and hidden; later loads reuse
        // it.
        if (mHuaWeiSplashView == null) {
            mHuaWeiSplashView = new SplashView(this);
            mHWAdLayout.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mHWAdLayout.addView(mHuaWeiSplashView, layoutParams);
            mHuaWeiSplashView.setVisibility(View.GONE);
        }
    }


    public void loadSplashAd() {
        // The timer is stopped first so its completion can't send the user home while an ad is
        // loading.
        dispose();
        // VIP users, or an AdvertHelper that reports ads off, go straight to toHome.
        if (!isVip() && AdvertHelper.getInstance().isShowAd()) {
            loadAd(mSplashAdManager.getAdType());
        } else {
            toHome();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    public abstract boolean isVip();

    public abstract void toHome();


    /**
     * Left empty so the back key does not close the launch screen.
     */
    @Override
    public void onBackPressed() {

    }

}
