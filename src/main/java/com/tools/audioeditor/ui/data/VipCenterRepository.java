/*
 * Drives the VIP center: it fetches products, creates orders and confirms membership, publishing
 * each result on the default RxBus. The membership lookup is a chain of up to three requests,
 * getVipInfo, getVipInfo2 and getVipInfo3. Each step schedules the next one 200 ms after a
 * response that decodes to no VIP member. Every request shows a WaitDialog on subscribe, dismissed
 * by onError or onComplete, and passes its subscription to the base class's addDisposable.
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
import com.tools.base.lib.bean.VipInfoBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;

public class VipCenterRepository extends AbsRepository {
    /**
     * First membership check: it stores and posts the member only when isVip() holds, and
     * otherwise hands off to getVipInfo2.
     */
    public void getVipInfo(final AppCompatActivity activity) {
        String userId = AppApplication.getUserInfoManager().getUserId();
        String device = AppApplication.getUserInfoManager().getOpenId();
        // device comes from the manager's open id; when it is empty the whole chain stops here,
        // before any dialog is shown.
        if (TextUtils.isEmpty(device)) {
            return;
        }
        String loginPlatform = AppApplication.getUserInfoManager().getLoginPlatform();
        // loginPlatform must parse as an integer, or Integer.parseInt throws before the request is
        // sent.
        MemberRequest bean = new MemberRequest(AppUtils.getAppName(), AppUtils.getPackageName(), device, Integer.parseInt(loginPlatform), userId, 0);
        HttpRequestManager.getVipInfo(bean, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.paying);

            }

            @Override
            public void onNext(ResponseBean bean) {
                // A response with no data ends the chain with nothing posted; only an undecodable
                // or non-VIP result leads to the next attempt.
                if (bean.data != null) {
                    final MemberInfoBean memberInfoBean = Decrypt.decryptByLocalKey(bean, MemberInfoBean.class);
                    if (memberInfoBean != null && memberInfoBean.isVip()) {
                        memberInfoBean.isShowPaySuccess = true;
                        AppApplication.getUserInfoManager().setVipInfo(memberInfoBean);
                        RxBus.getDefault().post(memberInfoBean);
                    } else {
                        // HandlerUtils runs the next attempt 200 ms later as a fresh request,
                        // which shows its own dialog.
                        HandlerUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getVipInfo2(activity);
                            }
                        }, 200);
                    }
                }
            }

            // A failed request ends the chain: no retry is scheduled and nothing is posted.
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

    /**
     * Second membership check, handled the same way as getVipInfo except that a non-VIP result
     * falls through to getVipInfo3.
     */
    public void getVipInfo2(final AppCompatActivity activity) {
        String userId = AppApplication.getUserInfoManager().getUserId();
        String device = AppApplication.getUserInfoManager().getOpenId();
        if (TextUtils.isEmpty(device)) {
            return;
        }
        String loginPlatform = AppApplication.getUserInfoManager().getLoginPlatform();
        MemberRequest bean = new MemberRequest(AppUtils.getAppName(), AppUtils.getPackageName(), device, Integer.parseInt(loginPlatform), userId, 0);
        HttpRequestManager.getVipInfo(bean, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.paying);

            }

            @Override
            public void onNext(ResponseBean bean) {
                if (bean.data != null) {
                    final MemberInfoBean memberInfoBean = Decrypt.decryptByLocalKey(bean, MemberInfoBean.class);
                    if (memberInfoBean != null && memberInfoBean.isVip()) {
                        memberInfoBean.isShowPaySuccess = true;
                        AppApplication.getUserInfoManager().setVipInfo(memberInfoBean);
                        RxBus.getDefault().post(memberInfoBean);
                    } else {
                        // For example, non-VIP answers in the first two steps lead to three
                        // requests in total, each started 200 ms after the previous response was
                        // handled.
                        HandlerUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getVipInfo3(activity);
                            }
                        }, 200);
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

    /**
     * Last step of the chain: it has no retry and stores and posts any decoded member, VIP or not,
     * so listeners get a final state unless the data is missing or cannot be decoded.
     */
    public void getVipInfo3(final AppCompatActivity activity) {
        String userId = AppApplication.getUserInfoManager().getUserId();
        String device = AppApplication.getUserInfoManager().getOpenId();
        if (TextUtils.isEmpty(device)) {
            return;
        }
        String loginPlatform = AppApplication.getUserInfoManager().getLoginPlatform();
        MemberRequest bean = new MemberRequest(AppUtils.getAppName(), AppUtils.getPackageName(), device, Integer.parseInt(loginPlatform), userId, 0);
        HttpRequestManager.getVipInfo(bean, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.paying);

            }

            @Override
            public void onNext(ResponseBean bean) {
                if (bean.data != null) {
                    final MemberInfoBean memberInfoBean = Decrypt.decryptByLocalKey(bean, MemberInfoBean.class);
                    // Unlike the earlier steps, this one does not check isVip().
                    if (memberInfoBean != null) {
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

    /**
     * Creates an order through HttpRequestManager.getOrderInfo, passing the arguments unchanged
     * into OrderInfoRequestBean together with the user id and the device id.
     */
    public void getOrderInfo(final AppCompatActivity activity, String productId, String specificationId
            , String payType, int quantity, String appVersion) {
        String openId = AppApplication.getUserInfoManager().getUserId();
        String devices = AppApplication.getUserInfoManager().getOpenId();

        // Both ids are required; if either is empty a login toast is shown and no request is made.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(devices)) {
            ToastUtils.showLong(activity, R.string.login_firist);
            return;
        }
        OrderInfoRequestBean requestBean = new OrderInfoRequestBean(openId, devices, productId, specificationId, payType, quantity, appVersion);
        HttpRequestManager.getOrderInfo(requestBean, new Observer<OrderInfoRespones>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.get_order);
            }

            @Override
            public void onNext(OrderInfoRespones respones) {
                if (respones.data != null) {
                    // Type 0 tells this order apart from the one TransferCardRepository posts with
                    // type 1 on the same bus.
                    respones.data.type = 0;
                    RxBus.getDefault().post(respones.data);
                    LogerUtils.d(respones.data.toString());
                } else {
                    // Missing data is reported with the same message as a network error.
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

    /**
     * Loads the VIP product list for the current app name, package, channel and version, and posts
     * it as a list of VipInfoBean.
     */
    public void getProductInfo(final AppCompatActivity activity) {
        HttpRequestManager.getProductList(AppUtils.getAppName(), AppUtils.getPackageName(), ChannelUtils.getChannel(), AppUtils.getVersionCode(AppApplication.getInstance()), AppUtils.getVersionName(AppApplication.getInstance()), new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.get_data);
            }

            @Override
            public void onNext(ResponseBean bean) {
                // The TypeToken keeps the element type VipInfoBean at runtime for Decrypt, which
                // the plain List class would not carry.
                Type resultType = new TypeToken<List<VipInfoBean>>() {
                }.getType();
                List<VipInfoBean> list = Decrypt.decryptList(bean, resultType);
                // A null list posts nothing and shows no message, and the dialog still closes in
                // onComplete.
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
