/*
 * Wraps each endpoint of ApiSeverInterfice in a static method that builds the request and starts
 * the call on the RxJava io scheduler. The result reaches the caller's Observer on the Android
 * main thread. Most methods serialize a bean to JSON with JsonUtils, encrypt it with RSAUtils
 * under the server public key, and pass the ciphertext as the request query parameter. The order
 * calls post unencrypted JSON, and the ad-config call sends plain query parameters. Every method
 * shares one interface instance, taken from the RetrofitManager singleton when this class is first
 * loaded.
 */
package com.tools.base.lib.retrofit;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.BaseRequest;
import com.tools.base.lib.bean.DeleteUserInfoBean;
import com.tools.base.lib.bean.MemberRequest;
import com.tools.base.lib.bean.OrderInfoRequestBean;
import com.tools.base.lib.bean.OrderInfoRespones;
import com.tools.base.lib.bean.QQRequestBean;
import com.tools.base.lib.bean.TransformRecord;
import com.tools.base.lib.bean.WXRequestBean;
import com.tools.base.lib.encrypt.JsonUtils;
import com.tools.base.lib.encrypt.RSAUtils;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings(
        {"unused", "ResultOfMethodCallIgnored"})
public class HttpRequestManager
{
    public static final String BASE_URL_USER = "https://service.example";
    // RetrofitManager's interceptor sends this value as the apikey header on every request made
    // while the network is available.
    public static final String API_KEY       = "";

    // Server RSA public key used to encrypt request payloads
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4HUYFv00xK+yjsKtK9XbMzi42\nFXjiVOiNfor7lZ7lMg45S25Qf25P1OXyb1ocBa2/JwPEepUqRDamfl8bzADYqvzK\n+nBGGA9diVIT3cOJ1sB68h41MYEOVn3TNSJttLkGnAlaqM9+aKj9udkNNCl96Q6h\n+VauggFJg2K6YZ4B3QIDAQAB";

    // This is resolved during class initialization, so the first use of this class constructs
    // RetrofitManager, which reads BaseApplication.getInstance() for its context.
    private static ApiSeverInterfice mApiSeverInterfice = RetrofitManager.getInstance().getApiSeverInterfice();

    // Unlike the other builders, this one fills the request from the running app itself: name,
    // package, channel, version, openid and signing signature. Only function comes from the
    // caller.
    public static void getHuaWeiToken(int function, Observer<ResponseBean> observer)
    {
        BaseRequest baseRequest = new BaseRequest(AppUtils.getAppName(), AppUtils.getPackageName(), ChannelUtils.getChannel(), AppUtils.getVersionCode(BaseApplication.getInstance()), AppUtils.getVersionName(BaseApplication.getInstance()));
        baseRequest.openid = BaseApplication.getInstance().getOpenid();
        baseRequest.signature = AppUtils.getSignature(BaseApplication.getInstance());
        baseRequest.function = function;

        // JSON conversion and RSA encryption run synchronously on the calling thread before the
        // Observable exists. Only the HTTP call moves to io, and observeOn delivers onNext and
        // onError on the main thread so the observer can touch views.
        mApiSeverInterfice.getHuaWeiToken(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(baseRequest)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // The caller supplies the complete member bean, which is serialized and encrypted as it is.
    public static void getVipInfo(MemberRequest memberRequest, Observer<ResponseBean> observer)
    {
        mApiSeverInterfice.getVipInfo(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(memberRequest)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void deleteUserInfo(DeleteUserInfoBean deleteUserInfoBean, Observer<ResponseBean> observer)
    {
        mApiSeverInterfice.deleteUserInfo(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(deleteUserInfoBean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Builds a BaseRequest from the arguments alone, and does not set openid, signature or
    // function as getHuaWeiToken does.
    public static void getProductList(String appName, String packageName, String channel, int versionCode, String versionName, Observer<ResponseBean> observer)
    {
        BaseRequest baseRequest = new BaseRequest(appName, packageName, channel, versionCode, versionName);

        mApiSeverInterfice.getProductList(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(baseRequest)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void loginByQQ(QQRequestBean qqRequestBean, Observer<ResponseBean> observer)
    {
        mApiSeverInterfice.loginByQQ(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(qqRequestBean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // The fields are packed into the bean in constructor order. Every argument but gender is a
    // String, so swapped arguments would still compile.
    public static void loginByWX(String appName, String packageName, String channel, String openId, String nickName, int gender, String headImgUrl, String unionId, Observer<ResponseBean> observer)
    {
        WXRequestBean wxRequestBean = new WXRequestBean(appName, packageName, channel, openId, nickName, gender, headImgUrl, unionId);

        mApiSeverInterfice.loginByWX(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(wxRequestBean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getAdConfigBean(String packageName, String channel, int versionCode, Observer<AdConfigBean> observer)
    {
        // The fourth argument, platform, is fixed at 0 for every call.
        mApiSeverInterfice.getAdConfig(packageName, channel, versionCode, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getOrderInfo(OrderInfoRequestBean orderInfoRequestBean, Observer<OrderInfoRespones> observer)
    {
        // This media type becomes the Content-Type of the POST. The JSON body is not
        // RSA-encrypted, unlike the query-parameter calls.
        MediaType        JSON        = MediaType.parse("application/json; charset=utf-8");
        RequestBody      requestBody = RequestBody.create(JSON, JsonUtils.javaBeanToJson(orderInfoRequestBean));
        Observable<OrderInfoRespones> orderInfo   = mApiSeverInterfice.getOrderInfo(requestBody);
        orderInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Works the same way as getOrderInfo, but posts to the transform order endpoint.
    public static void getTransformOrderInfo(OrderInfoRequestBean orderInfoRequestBean, Observer<OrderInfoRespones> observer)
    {
        MediaType        JSON        = MediaType.parse("application/json; charset=utf-8");
        RequestBody      requestBody = RequestBody.create(JSON, JsonUtils.javaBeanToJson(orderInfoRequestBean));
        Observable<OrderInfoRespones> orderInfo   = mApiSeverInterfice.getTransformOrderInfo(requestBody);
        orderInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Builds its request the same way as getProductList, with only the five app fields set.
    public static void getHuaWeiHMSApiKey(String appName, String packageName, String channel, int versionCode, String versionName, Observer<ResponseBean> observer)
    {
        BaseRequest baseRequest = new BaseRequest(appName, packageName, channel, versionCode, versionName);

        mApiSeverInterfice.getHuaWeiApiKey(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(baseRequest)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // The caller's record is serialized and encrypted as it is.
    public static void recordTransform(TransformRecord transformRecord, Observer<ResponseBean> observer)
    {
        mApiSeverInterfice.recordTransform(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(transformRecord)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Builds its request the same way as getProductList, but queries the transform product list.
    public static void getTransformList(String appName, String packageName, String channel, int versionCode, String versionName, Observer<ResponseBean> observer)
    {
        BaseRequest baseRequest = new BaseRequest(appName, packageName, channel, versionCode, versionName);

        mApiSeverInterfice.getTransformList(RSAUtils.encrypt(SERVER_PUBLIC_KEY, JsonUtils.javaBeanToJson(baseRequest)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
