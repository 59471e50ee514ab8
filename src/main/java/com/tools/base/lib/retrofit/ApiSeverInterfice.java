/*
 * Declares the Retrofit endpoints that RetrofitManager turns into a live client with
 * Retrofit.create. Most calls send one query parameter named request, which HttpRequestManager
 * fills with an RSA-encrypted JSON bean, and return an RxJava Observable of ResponseBean parsed by
 * the Gson converter. The ad-config call sends its fields as plain query parameters, and the two
 * order calls post a JSON body instead. Every annotation holds an absolute URL, so Retrofit uses
 * it in place of the base URL.
 */
package com.tools.base.lib.retrofit;

import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.OrderInfoRespones;
import com.tools.base.lib.encrypt.ResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiSeverInterfice {
    /**
     * Retrofit builds the Observable lazily, so the request goes out only when it is subscribed;
     * HttpRequestManager subscribes right away.
     */
    @GET("https://service.example/recorder_user/api/huawei_token")
    Observable<ResponseBean> getHuaWeiToken(@Query("request") String request);

    @GET("https://service.example/recorder_user/api/member")
    Observable<ResponseBean> getVipInfo(@Query("request") String request);

    @GET("https://service.example/recorder_user/api/deleteUser")
    Observable<ResponseBean> deleteUserInfo(@Query("request") String request);

    @GET("https://service.example/recorder_user/product/productlist")
    Observable<ResponseBean> getProductList(@Query("request") String request);

    @GET("https://service.example/recorder_user/api/loginbyqq")
    Observable<ResponseBean> loginByQQ(@Query("request") String request);

    @GET("https://service.example/recorder_user/api/loginbywx")
    Observable<ResponseBean> loginByWX(@Query("request") String request);

    @GET("https://service.example/recorder_user/api/getHuawei_apikey")
    Observable<ResponseBean> getHuaWeiApiKey(@Query("request") String request);

    @GET("https://service.example/recorder_user/api/transform")
    Observable<ResponseBean> recordTransform(@Query("request") String request);

    @GET("https://service.example/recorder_user/product/transform")
    Observable<ResponseBean> getTransformList(@Query("request") String request);

    /**
     * The four values go out unencrypted as separate query parameters, and the response is parsed
     * straight into AdConfigBean rather than ResponseBean.
     */
    @GET("https://service.example/recorder_user/advert/config")
    Observable<AdConfigBean> getAdConfig(@Query("packageName") String packageName,
                                         @Query("channel") String channel,
                                         @Query("versionCode") int versionCode,
                                         @Query("platform") int platform);

    /**
     * The body is sent exactly as given, so the caller sets the content type on the RequestBody.
     */
    @POST("https://service.example/recorder_user/product/order")
    Observable<OrderInfoRespones> getOrderInfo(@Body RequestBody requestBody);

    @POST("https://service.example/recorder_user/product/transform_order")
    Observable<OrderInfoRespones> getTransformOrderInfo(@Body RequestBody requestBody);
}
