/*
 * Builds one Retrofit client for the whole app on first request and exposes the ApiSeverInterfice
 * created from it. The OkHttp client trusts server certificates from a PKCS12 store read from the
 * app assets. An interceptor picks network or cache for each request by connectivity and rewrites
 * response Cache-Control headers. The context for all of this comes from
 * BaseApplication.getInstance() at construction.
 */
package com.tools.base.lib.retrofit;

import android.app.Application;
import android.content.Context;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.NetworkUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /**
     * Applied to both the connect and the read timeout, in seconds.
     */
    public static final int DEFAULT_TIMEOUT = 30;//默认超时时间为30秒

    private        Retrofit             mRetrofit;
    private        ApiSeverInterfice    mSeverInterfice;
    private static RetrofitManager      INSTANCE;

    private RetrofitManager() {
        initRetrofit(BaseApplication.getInstance());
    }

    /**
     * The unsynchronized check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each building a client.
     */
    public static RetrofitManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetrofitManager();
                }
            }
        }
        return INSTANCE;
    }

    public ApiSeverInterfice getApiSeverInterfice() {
        return mSeverInterfice;
    }

    private void initRetrofit(Context context) {
        mRetrofit = new Retrofit.Builder()
                .client(getCacheOkHttpClient(context))
                .baseUrl(HttpRequestManager.BASE_URL_USER)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mSeverInterfice = mRetrofit.create(ApiSeverInterfice.class);
    }

    public static HttpLoggingInterceptor LogInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }


    public static OkHttpClient getCacheOkHttpClient(final Context context) {
        // Uses the application context because the interceptor lambda below keeps this reference
        // for the client's whole life.
        Context mContext = context instanceof Application ? context: context.getApplicationContext();
        SSLSocketFactory socketFactory = null;
        X509TrustManager x509TrustManager = null;
        try {
            // Trust store bundled in the app assets
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream keyStoreStream = mContext.getAssets().open("keystore.p12")) {
                keyStore.load(keyStoreStream, KeyStoreUtils.KEYSTORE_PASSWORD.toCharArray());
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialized with this keystore, the factory's trust managers accept only chains
            // anchored in the bundled certificates, not the system CA store.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory needs the X509TrustManager behind the socket factory, so
            // anything other than exactly one X509 manager is rejected here.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            x509TrustManager = (X509TrustManager) trustManagers[0];
            // Names the AndroidOpenSSL provider explicitly, so getInstance throws if that provider
            // is missing.
            SSLContext context1 = SSLContext.getInstance("TLS","AndroidOpenSSL");
            // No key managers are given, so no client certificate is offered, and the null third
            // argument picks the default SecureRandom.
            context1.init(null, trustManagerFactory.getTrustManagers(), null);
            socketFactory = context1.getSocketFactory();

        } catch (Exception e) {
            // Any failure while loading the store or building the context is only printed, and
            // socketFactory and x509TrustManager stay null when passed to the builder.
            e.printStackTrace();
        }

        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    //添加头信息的拦截器
                    Request request = chain.request();
                    // When online, the request gets the apikey header and FORCE_NETWORK, which
                    // skips any cached copy. When offline, FORCE_CACHE tells OkHttp to answer only
                    // from cache, and OkHttp returns a 504 response when nothing is stored.
                    request = NetworkUtils.isNetworkAvailable(mContext) ?
                            request.newBuilder().addHeader("apikey", HttpRequestManager.API_KEY).cacheControl(CacheControl.FORCE_NETWORK).build() :
                            request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();

                    Response response = chain.proceed(request);
                    //设置缓存
                    int    onlineCacheTime  = 3600;
                    // 3600 seconds, so responses fetched online are marked fresh for one hour.
                    String onlineCacheValue = "public, max-age=" + onlineCacheTime;

                    // 60 × 60 × 24 × 28 = 2,419,200 seconds, so responses are accepted up to four
                    // weeks stale.
                    int    offlineCacheTime  = 60 * 60 * 24 * 28;
                    String offlineCacheValue = "public, only-if-cached, max-stale=" + offlineCacheTime;

                    // Connectivity is checked again after the response arrives, so it can differ
                    // from the choice made before the request was sent.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        response = response.newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", onlineCacheValue)
                                .build();
                    } else {
                        response = response.newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", offlineCacheValue)
                                .build();
                    }
                    return response;
                })
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(socketFactory,x509TrustManager)
                .build();
    }

}
