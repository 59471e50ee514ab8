package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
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
import com.tools.audioeditor.ui.adapter.VipCenterAdapter;
import com.tools.audioeditor.ui.adapter.VipContentAdapter;
import com.tools.audioeditor.ui.viewmodel.VipCenterViewModel;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.OrderInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.bean.VipInfoBean;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 会员中心
 */
public class VipCenterActivity extends AbsLifecycleActivity<VipCenterViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    ImageView mBack;
    TextView mTitleNmae;
    RecyclerView mRecyclerview;
    TextView mPlay;
    RadioGroup mRadioGroup;
    RadioButton mWeiXinPlay;
    RadioButton mAlpay;
    ImageView mHeader;
    TextView mUserName;
    TextView mVipInfo;
    private VipCenterAdapter mAdapter;
    private VipContentAdapter mVipContentAdapter;
    /**
     * Pay channel codes, both sent with getOrderInfo and matched against orderInfoBean.payChannel
     * in subscriberOrderResult.
     */
    public static final int PAY_WINXIN = 0;
    public static final int PAY_ALPAY = 1;

    /**
     * Holds the channel chosen in the radio group. It starts as WeChat, matching the button
     * checked in initView.
     */
    private int mPayChannel = PAY_WINXIN;

    /**
     * Activity 启动方法
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, VipCenterActivity.class);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_vip_center;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mRecyclerview = findViewById(R.id.recyclerview);
        mPlay = findViewById(R.id.pay);
        mRadioGroup = findViewById(R.id.radioGroup);
        mWeiXinPlay = findViewById(R.id.radio_weixin);
        mAlpay = findViewById(R.id.radio_alpay);
        mHeader = findViewById(R.id.head);
        mUserName = findViewById(R.id.userName);
        mVipInfo = findViewById(R.id.vipInfo);
        mBack.setOnClickListener(this);
        findViewById(R.id.userLayout).setOnClickListener(this);
        mPlay.setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        mTitleNmae.setText(R.string.vip_center);
        mBack.setVisibility(View.VISIBLE);
        SelectorUtils.selectorBackground(R.color.color_F7DA99, R.color.color_E6BF69, R.color.white, R.color.white, 10, mPlay);
        // The adapter starts empty and is filled by subscriberVipListResult.
        mAdapter = new VipCenterAdapter(null);
        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter.setOnItemClickListener(this);
        // The adapter has no items yet, so this call does nothing. The first product is checked
        // again once the list arrives.
        setVipChecked(0);
        // The listener is attached before checking the WeChat button, so mPayChannel and the radio
        // state agree from the start.
        mRadioGroup.setOnCheckedChangeListener(this);
        mWeiXinPlay.setChecked(true);
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
        // The product list comes back as a List event handled by subscriberVipListResult, not as a
        // return value.
        mViewModel.getVipList(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pay:
                // A guest is sent to the login screen instead of ordering. If no product is
                // checked, the click does nothing.
                if (AppApplication.getUserInfoManager().getUserInfo() != null) {
                    VipInfoBean vipInfoBean = mAdapter.getCheckedItem();
                    if (vipInfoBean != null) {
                        mViewModel.getOrderInfo(this, vipInfoBean.productid, vipInfoBean.productname, vipInfoBean.presentprice, mPayChannel,
                                AppApplication.getUserInfoManager().getLoginPlatform());
                    }
                } else {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.userLayout:
                if (AppApplication.getUserInfoManager().getUserInfo() == null) {
                    LoginActivity.start(mContext);
                    return;
                }
                UserInfoActivity.start(mContext);
                break;
            case R.id.agreement:
                UserAgreementActivity.start(mContext, 3);
                break;
        }
    }

    /**
     * Marks the item at position as checked and relabels the pay button with its price, trimming
     * one trailing "0". For example, "19.90" shows as "19.9" and "9.9" is unchanged. The price
     * must be non-empty, or substring throws.
     */
    private void setVipChecked(int position) {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mAdapter.setItemChecked(position);
            if (mPlay != null) {
                String price = mAdapter.getCheckedItem().presentprice;
                String endPrice = price.substring(price.length() - 1);
                mPlay.setText(getString(R.string.pay_now, TextUtils.equals(endPrice, "0") ? price.substring(0, price.length() - 1) : price));
            }
        }
    }

    /**
     * 订单信息获取成功
     *
     * @param orderInfoBean 订单信息
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberOrderResult(OrderInfoBean orderInfoBean) {
        if (orderInfoBean == null) {
            return;
        }
        // Only orders with type 0 are paid from this screen; any other type is ignored, as is an
        // unknown payChannel.
        if (orderInfoBean.type != 0) {
            return;
        }
        LogerUtils.d("订单数据==================" + orderInfoBean.toString());
        switch (orderInfoBean.payChannel) {
            case PAY_WINXIN:
                startWeChatPay(orderInfoBean);
                break;
            case PAY_ALPAY:
                startAlipay(orderInfoBean);
                break;
        }
    }

    /**
     * 唤起支付宝支付
     *
     * @param orderInfoBean 订单信息
     */
    private void startAlipay(OrderInfoBean orderInfoBean) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread. Its outcome is
        // posted as a PayResultEvent and handled on the main thread by subscriberPayResult. Only
        // result status "9000" counts as success.
        ThreadUtils.startThread(() -> {
            PayTask alipay = new PayTask(VipCenterActivity.this);
            Map<String, String> result = alipay.payV2(orderInfoBean.sign, true);
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            RxBus.getDefault().post(new PayResultEvent(TextUtils.equals(resultStatus, "9000")));
        });
    }

    /**
     * 唤起微信支付
     *
     * @param orderInfoBean 订单参数
     */
    private void startWeChatPay(OrderInfoBean orderInfoBean) {

        // The API is created and registered with the app id, and the WeChat client's supported API
        // level is checked against the threshold below.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        int wxSdkVersion = msgApi.getWXAppSupportAPI();
        LogerUtils.d("微信支付时间戳====================" + orderInfoBean.timeStamp);

        // 微信客户端版本过低时不支持支付
        if (wxSdkVersion >= 620823808) {
            // Every field except the fixed app id and packageValue comes from the server's order,
            // including the signature. This method only sends the request and posts no
            // PayResultEvent itself.
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = orderInfoBean.mch_id;
            request.prepayId = orderInfoBean.prepay_id;
            request.nonceStr = orderInfoBean.nonce_str;
            request.timeStamp = orderInfoBean.timeStamp;
            request.packageValue = "Sign=WXPay";
            request.sign = orderInfoBean.sign;
            msgApi.sendReq(request);
        } else {
            ToastUtils.showLong(mContext, R.string.wechat_version_low);
        }
    }

    /**
     * 支付返回信息
     *
     * @param event 支付事件
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberPayResult(PayResultEvent event) {
        // A null event and a failure both show the failure toast. On success the VIP tip dialog
        // count is reset to 0 and VIP info is requested again, which returns as a MemberInfoBean
        // event.
        if (event != null && event.success) {
            LogerUtils.d("=======================支付成功=======================");
            SettingUtils.setShowVipTipDialogCount(0);
            mViewModel.getVipInfo(this);
        } else {
            ToastUtils.showLong(mContext, R.string.pay_fail);
        }
    }

    /**
     * 获取VIP信息成功回调
     *
     * @param memberInfoBean 会员信息
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberMemberInfoResult(MemberInfoBean memberInfoBean) {
        // The header is redrawn from the manager's user rather than from this bean. The success
        // dialog appears only if the manager now reports VIP and the bean's isShowPaySuccess flag
        // is set.
        if (memberInfoBean != null) {
            setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
            if (AppApplication.getUserInfoManager().isVip() && memberInfoBean.isShowPaySuccess) {
                showSuccessDialog();
            }
        }
    }

    /**
     * Both buttons only dismiss the dialog.
     */
    public void showSuccessDialog() {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.buy_success_title));
        dialog.setMessage(mContext.getString(R.string.buy_success));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(view -> dialog.dismiss());
        dialog.setCancelClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 显示VIP列表
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberVipListResult(List<VipInfoBean> vipInfoBeans) {
        if (vipInfoBeans != null && !isFinishing()) {
            if (!vipInfoBeans.isEmpty() && mAdapter != null) {
                // Generic types are erased at runtime, so any List posted on the bus may reach
                // this method. Checking the first element's type keeps other lists out of the
                // adapter.
                if (!(vipInfoBeans.get(0) instanceof VipInfoBean)) {
                    return;
                }
                // The list is reversed in place, so the server's last product appears first and is
                // checked. That first product is then flagged isBetter.
                Collections.reverse(vipInfoBeans);
                mAdapter.setNewData(vipInfoBeans);
                mAdapter.notifyDataSetChanged();
                setVipChecked(0);
                VipInfoBean vipInfoBean = vipInfoBeans.get(0);
                if (vipInfoBean != null) {
                    vipInfoBean.isBetter = true;
                }
            }
        }
    }

    /**
     * A null user shows the default head icon, the unlogin name and a login prompt. Glide falls
     * back to the same icon when the header URL is null or fails to load, and crops the image to a
     * circle.
     */
    private void setUserInfo(UserInfoBean userInfoBean) {
        Glide.with(this).load((userInfoBean != null) ? userInfoBean.headerurl : R.drawable.icon_head).error(R.drawable.icon_head).fallback(R.drawable.icon_head).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mHeader);
        boolean isVip = userInfoBean != null && userInfoBean.isVip();
        if (isVip) {
            // setCompoundDrawables draws the icon at its current bounds, so the bounds are first
            // set to the drawable's minimum size, or the VIP flag would have no size.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_user_name_vip_flag);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mUserName.setCompoundDrawables(null, null, drawable, null);
            mUserName.setCompoundDrawablePadding(15);
        } else {
            mUserName.setCompoundDrawables(null, null, null, null);
        }
        mUserName.setText((userInfoBean == null) ? getString(R.string.unlogin) : userInfoBean.username);
        // There are three cases: not signed in shows a login prompt, a VIP user sees the
        // vipendtime, and anyone else sees the invitation to become VIP.
        mVipInfo.setText((userInfoBean == null) ? getString(R.string.login_to_check_user_info) : (isVip) ? getString(R.string.is_vip, userInfoBean.vipendtime) : getString(R.string.to_vip));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        setVipChecked(position);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean signOutBean) {
        // Any SignOutBean, whatever its flag, resets the header to the logged-out view.
        if (signOutBean != null) {
            setUserInfo(null);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            setUserInfo(userInfoBean);
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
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
