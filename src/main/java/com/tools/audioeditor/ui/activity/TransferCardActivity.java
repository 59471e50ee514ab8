/*
 * Sells transform cards and shows the user's remaining transform time. initView wires the views,
 * shows the cached user and asks the view model for the card list. The list comes back in
 * subscriberVipListResult, which fills the horizontal adapter and selects the first card. Pay asks
 * for an order for the selected card and channel. subscriberOrderResult hands the order to the
 * WeChat or Alipay SDK, and the outcome comes back as a PayResultEvent. A success triggers a VIP
 * info refresh, whose MemberInfoBean redraws the balances and can show a success dialog. Login and
 * logout events update the same balance views.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.event.PayResultEvent;
import com.tools.audioeditor.pay.PayResult;
import com.tools.audioeditor.ui.adapter.TransformAdapter;
import com.tools.audioeditor.ui.viewmodel.TransferCardViewModel;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.OrderInfoBean;
import com.tools.base.lib.bean.TransformCardBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TransferCardActivity extends AbsLifecycleActivity<TransferCardViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * These values are matched against OrderInfoBean.payChannel in subscriberOrderResult, so they
     * must match what the view model puts in the order.
     */
    public static final int PAY_WINXIN = 0;
    public static final int PAY_ALPAY = 1;
    private TransformAdapter mAdapter;
    ImageView mBack;
    TextView mTitleName;
    RecyclerView mRecyclerview;
    TextView mPlay;
    RadioGroup mRadioGroup;
    RadioButton mWeiXinPlay;
    RadioButton mAlpay;
    /**
     * Defaults to WeChat, which matches the radio button checked in initView.
     */
    private int mPayChannel = PAY_WINXIN;
    CardView mLogin;

    TextView mTransformTotalTime;
    TextView mTransformVipTime;
    TextView mTransformCardTime;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_transfer_card;
    }

    public static void start(Context context) {
        IntentUtils.startActivity(context, TransferCardActivity.class);
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mRecyclerview = findViewById(R.id.recyclerview);
        mPlay = findViewById(R.id.pay);
        mRadioGroup = findViewById(R.id.radioGroup);
        mWeiXinPlay = findViewById(R.id.radio_weixin);
        mAlpay = findViewById(R.id.radio_alpay);
        mLogin = findViewById(R.id.login);
        mTransformTotalTime = findViewById(R.id.totalTime);
        mTransformVipTime = findViewById(R.id.vipTime);
        mTransformCardTime = findViewById(R.id.cardTime);

        mBack.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);

        mTitleName.setText(R.string.transfer_card);
        mBack.setVisibility(View.VISIBLE);

        SelectorUtils.selectorBackground(R.color.color_F7DA99, R.color.color_E6BF69, R.color.white, R.color.white, 10, mPlay);
        mAdapter = new TransformAdapter(null);
        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(this);
        // The adapter is still empty at this point, so this call does nothing; the real first
        // selection is made in subscriberVipListResult.
        setItemChecked(0);

        // The listener is attached before the WeChat button is checked, so onCheckedChanged fires
        // and sets mPayChannel to the value it already has.
        mRadioGroup.setOnCheckedChangeListener(this);
        mWeiXinPlay.setChecked(true);

        // The balances are shown from cached user info at once; a null user shows the login card
        // and zero times.
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
        mViewModel.getTransformList(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_weixin) {
            mPayChannel = PAY_WINXIN;
        } else if (checkedId == R.id.radio_alpay) {
            mPayChannel = PAY_ALPAY;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.login:
                LoginActivity.start(mContext);
                break;

            case R.id.pay:
                UserInfoBean userInfoBean = AppApplication.getUserInfoManager().getUserInfo();
                // Paying needs a logged-in user. With no card selected the click does nothing, and
                // with no user it opens login.
                if (userInfoBean != null) {
                    TransformCardBean transformCardBean = mAdapter.getCheckedItem();
                    if (transformCardBean != null) {
                        mViewModel.getOrderInfo(this,
                                transformCardBean.productid,
                                transformCardBean.productName,
                                transformCardBean.presentprice,
                                mPayChannel,
                                AppApplication.getUserInfoManager().getLoginPlatform());
                    }
                } else {
                    LoginActivity.start(mContext);
                }
                break;

            case R.id.agreement:
                UserAgreementActivity.start(mContext, UserAgreementActivity.TYPE_VIP_AGREEMENT);
                break;
        }
    }

    private void setItemChecked(int pos) {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mAdapter.setItemChecked(pos);
            if (mPlay != null) {//选中的时候,更新按钮的价格
                // Strips one trailing character when it is "0" before showing the price on the pay
                // button: "19.90" becomes "19.9", "19.00" becomes "19.0", and "19.99" stays as it
                // is.
                String price = mAdapter.getCheckedItem().presentprice;
                String lastPrice = price.substring(price.length() - 1);
                String formatPrice = TextUtils.equals(lastPrice, "0") ? price.substring(0, price.length() - 1) : price;
                mPlay.setText(getString(R.string.pay_now, formatPrice));
            }

        }
    }

    //获取订单信息
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberOrderResult(OrderInfoBean resultBean) {
        // Only orders with type 1 are acted on; a payChannel matching neither constant is ignored.
        if (resultBean != null && resultBean.type == 1) {
            LogerUtils.d("订单数据==================" + resultBean.toString());
            switch (resultBean.payChannel) {
                case PAY_WINXIN:
                    startWeChatPay(resultBean);
                    break;

                case PAY_ALPAY:
                    // For Alipay the sign field carries the whole order string that is passed to
                    // payV2.
                    String orderInfo = resultBean.sign;
                    startAlipay(orderInfo);
                    break;
            }
        }
    }

    private void startAlipay(String orderInfo) {
        // PayTask.payV2 blocks until the payment UI returns, so it runs off the main thread. The
        // result is posted as an event that subscriberPayResult then handles on the main thread.
        ThreadUtils.startThread(() -> {
            PayTask alipay = new PayTask(TransferCardActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            RxBus.getDefault().post(new PayResultEvent(TextUtils.equals(resultStatus, "9000")));
        });
    }

    private void startWeChatPay(OrderInfoBean resultBean) {
        String appid = "YOUR_WECHAT_APP_ID";
        // The API is created without signature checking and registered with the same app id that
        // goes into the request.
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(this, appid, false);
        mWeixinAPI.registerApp(appid);
        int wxSdkVersion = mWeixinAPI.getWXAppSupportAPI();
        LogerUtils.d("微信支付时间戳====================" + resultBean.timeStamp);
        // 微信版本需支持支付接口
        if (wxSdkVersion >= 620823808) {
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = resultBean.mch_id;
            request.prepayId = resultBean.prepay_id;
            request.nonceStr = resultBean.nonce_str;
            request.timeStamp = resultBean.timeStamp;
            // The package value is the fixed literal that the WeChat pay request uses; the
            // signature and the other fields come straight from the server order.
            request.packageValue = "Sign=WXPay";
            request.sign = resultBean.sign;
            mWeixinAPI.sendReq(request);
        } else {
            ToastUtils.showLong(mContext, R.string.wechat_version_low);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberMemberInfoResult(MemberInfoBean bean) {
        if (bean != null) {
            // The balances are reread from the user manager rather than from the bean. The dialog
            // appears only when the user is now a VIP and the bean asks for a purchase-success
            // message.
            setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
            if (AppApplication.getUserInfoManager().isVip() &&  bean.isShowPaySuccess) {
                showSuccessDialog();
            }
        }
    }

    public void showSuccessDialog() {
        UniversalDialog universalDialog = new UniversalDialog(mContext);
        universalDialog.setTitle(mContext.getString(R.string.buy_success_title));
        universalDialog.setMessage(mContext.getString(R.string.buy_success));
        universalDialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        // Both buttons only dismiss the dialog.
        universalDialog.setOkClickListener(v -> {
            universalDialog.dismiss();
        });
        universalDialog.setCancelClickListener((View v) -> {
            universalDialog.dismiss();
        });
        universalDialog.show();
    }


    //支付结果
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberPayResult(PayResultEvent resultEvent) {
        if (resultEvent != null && resultEvent.success) {
            LogerUtils.d("=======================支付成功=======================");
            // A successful payment refetches VIP info so that the balances can be redrawn through
            // subscriberMemberInfoResult.
            mViewModel.getVipInfo(this);
        } else {
            // A null event counts as a failure too.
            ToastUtils.showLong(mContext, R.string.pay_fail);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberVipListResult(List<TransformCardBean> transformCardBeans) {
        // A null list, an empty list or a finishing activity leaves the current cards as they are.
        if (transformCardBeans != null && !isFinishing()) {
            if (!transformCardBeans.isEmpty()) {
                if (mAdapter != null) {
                    // The list is reversed in place, so the caller's list object changes as well.
                    // For example, [A, B, C] becomes [C, B, A], and C is then selected and flagged
                    // as the better choice.
                    Collections.reverse(transformCardBeans);
                    mAdapter.setNewData(transformCardBeans);
                    setItemChecked(0);
                    TransformCardBean transformCardBean = transformCardBeans.get(0);
                    if (transformCardBean != null) {
                        transformCardBean.isBetter = true;
                    }
                    // isBetter is set after setNewData, so a full refresh is needed for the flag
                    // to show.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    private void setUserInfo(UserInfoBean bean) {
        // A null bean means logged out: the login card is shown and every balance reads
        // "00:00:00".
        mLogin.setVisibility(bean == null ? View.VISIBLE : View.GONE);
        // The total is the sum of the card time and the VIP time, cast to int before it is
        // formatted; 60 plus 120 passes 180 to formatTime.
        mTransformTotalTime.setText(bean == null ? "00:00:00" : TimeUtils.formatTime((int) (bean.rechargecardtime +
                bean.viptransformtime)));
        mTransformVipTime.setText(bean == null ? "00:00:00" : TimeUtils.formatTime((int) bean.viptransformtime));
        mTransformCardTime.setText(bean == null ? "00:00:00" : TimeUtils.formatTime((int) bean.rechargecardtime));
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean bean) {
        if (bean != null) {
            setUserInfo(null);
        }
    }

    //登陆
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            setUserInfo(userInfoBean);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Moves the check mark and rewrites the price on the pay button for the tapped card.
        setItemChecked(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
