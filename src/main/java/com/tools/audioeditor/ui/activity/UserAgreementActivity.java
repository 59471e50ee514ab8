/*
 * Shows the user agreement, the privacy statement or the VIP agreement in a WebView, chosen by the
 * "type" extra that start sets. initView reads the type, with the privacy statement as the
 * default, and initWebView sets the matching title and URL and turns on JavaScript, zoom, wide
 * viewport and DOM storage. Any other type, such as TYPE_VIP_UNKNOWN, loads the default page and
 * leaves the title unset. MyWebViewClient sends tapped links to an external app and loads every
 * other navigation in place.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;

public class UserAgreementActivity extends BaseActivity {
    public static final int TYPE_PRIVATE_STATEMENT = 2;
    public static final int TYPE_VIP_AGREEMENT = 3;
    public static final int TYPE_USER_AGREEMENT = 1;
    public static final int TYPE_VIP_UNKNOWN = 100;
    ImageView mBack;
    TextView mTitle;
    WebView mWebView;
    private int type;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mWebView = findViewById(R.id.webView);
        mBack.setOnClickListener(view -> finish());
        // A missing extra falls back to the privacy statement.
        type = getIntent().getIntExtra("type", TYPE_PRIVATE_STATEMENT);
        mBack.setVisibility(View.VISIBLE);
        initWebView();
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void initWebView() {
        // The privacy-statement page is the default; only the user agreement and the VIP agreement
        // replace it.
        String url = "http://privacy.example/privacy/app/android/privacy/privatestatement_recording_pan.html";
        if (type == TYPE_USER_AGREEMENT) {
            mTitle.setText(R.string.use_agreement);
            url = "http://privacy.example/privacy/app/android/userAgreement/recorder_pan_user_agreement.html";
        } else if (type == TYPE_PRIVATE_STATEMENT) {
            mTitle.setText(R.string.private_statement);
        } else if (type == TYPE_VIP_AGREEMENT) {
            mTitle.setText(R.string.vip_agreement);
            url = "http://privacy.example/privacy/app/android/vipAgreement/audio_editor_vip_agreement.html";
        }
        // The page is requested before the settings and the client below are applied.
        mWebView.loadUrl(url);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hit-test result describes the last tap, which is how a link tap is told apart
            // from any other navigation.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (null != hitTestResult) {
                // 点击的链接交给外部浏览器打开
                if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
            } else {
                view.loadUrl(url);
            }
            // Always returns true, because every case above has already dealt with the URL itself.
            return true;
        }

    }
}
