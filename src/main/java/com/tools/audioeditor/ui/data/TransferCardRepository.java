/*
 * Requests membership status, an order and the list of transform cards from the server through
 * HttpRequestManager, and hands the results to the rest of the app by posting them on the default
 * RxBus. Each request passes its subscription to the base class's addDisposable and shows a
 * WaitDialog when subscribed, which onError or onComplete dismisses. Encrypted ResponseBean
 * payloads are decoded with Decrypt before posting. The user and device identity come from the
 * user info manager held by AppApplication.
 */
package com.tools.audioeditor.ui.data;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.MemberRequest;
import com.tools.base.lib.bean.OrderInfoRequestBean;
import com.tools.base.lib.bean.OrderInfoRespones;
import com.tools.base.lib.bean.TransformCardBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;

public class TransferCardRepository extends AbsRepository {
    public void getVipInfo(final AppCompatActivity activity) {
        // The user id is sent as openId and the manager's open id as device; without a device
        // value no request is made.
        String openId = AppApplication.getUserInfoManager().getUserId();
        String device = AppApplication.getUserInfoManager().getOpenId();
        if (TextUtils.isEmpty(device)) {
            return;
        }
        String loginType = AppApplication.getUserInfoManager().getLoginPlatform();
        // The login platform string must parse as an integer, or Integer.parseInt throws here
        // before any request is sent.
        MemberRequest bean = new MemberRequest(AppUtils.getAppName(), AppUtils.getPackageName(), device, Integer.parseInt(loginType), openId, 0);
        HttpRequestManager.getVipInfo(bean, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.paying);
            }

            @Override
            public void onNext(ResponseBean bean) {
                // A response without data is ignored silently, and the dialog still closes in
                // onComplete.
                if (bean.data != null) {
                    MemberInfoBean memberInfoBean = Decrypt.decryptByLocalKey(bean, MemberInfoBean.class);
                    if (memberInfoBean != null) {
                        // The flag is set on every decoded result, VIP or not, before the result
                        // is stored and broadcast.
                        memberInfoBean.isShowPaySuccess = true;
                        AppApplication.getUserInfoManager().setVipInfo(memberInfoBean);
                        RxBus.getDefault().post(memberInfoBean);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    public void getOrderInfo(final AppCompatActivity activity, String productId, String specificationId
            , String payType, int quantity, String appVersion) {
        String openId = AppApplication.getUserInfoManager().getUserId();
        String devices = AppApplication.getUserInfoManager().getOpenId();

        // An order needs both the user id and the device id; if either is missing the user is
        // asked to log in and nothing is sent.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(devices)) {
            ToastUtils.showLong(activity, R.string.login_firist);
            return;
        }
        OrderInfoRequestBean requestBean = new OrderInfoRequestBean(openId, devices, productId, specificationId, payType, quantity, appVersion);
        HttpRequestManager.getTransformOrderInfo(requestBean, new Observer<OrderInfoRespones>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.get_order);
            }

            @Override
            public void onNext(OrderInfoRespones respones) {
                if (respones.data != null) {
                    // Type 1 marks the order as coming from this card flow;
                    // VipCenterRepository.getOrderInfo posts the same kind of object with type 0.
                    respones.data.type = 1;
                    RxBus.getDefault().post(respones.data);
                    LogerUtils.d(respones.data.toString());
                } else {
                    // A null data block is handled like a failed request and shows the same
                    // message as onError.
                    ToastUtils.showLong(activity, R.string.get_order_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                ToastUtils.showLong(activity, R.string.get_order_fail);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    public void getTransformInfo(final AppCompatActivity activity) {
        // The card list request carries only app metadata (name, package, channel, version code
        // and version name) and no user identity.
        HttpRequestManager.getTransformList(AppUtils.getAppName(), AppUtils.getPackageName(), ChannelUtils.getChannel(), AppUtils.getVersionCode(AppApplication.getInstance()), AppUtils.getVersionName(AppApplication.getInstance()), new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.get_data);
            }

            @Override
            public void onNext(ResponseBean bean) {
                // The anonymous TypeToken subclass keeps the generic type List<TransformCardBean>
                // at runtime, so Decrypt can build a typed list.
                Type resultType = new TypeToken<List<TransformCardBean>>() {
                }.getType();
                List<TransformCardBean> list = Decrypt.decryptList(bean, resultType);
                // A null result from decoding posts nothing and shows no message.
                if (list != null) {
                    RxBus.getDefault().post(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                ToastUtils.showLong(activity, R.string.get_data_fial);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }
}
