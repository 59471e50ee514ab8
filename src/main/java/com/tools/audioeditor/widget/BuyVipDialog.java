/*
 * Offers to open the VIP center. The dialog inflates its own layout, shows or hides a login hint
 * depending on whether a user is logged in, and wires two buttons. Both buttons dismiss the
 * dialog, and the open button then starts VipCenterActivity. showDialog is the one-call entry
 * point, and show() widens and centers the window.
 */
package com.tools.audioeditor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;

public class BuyVipDialog extends AlertDialog {


    private TextView mLoginNotice;
    private TextView mOpenVip;
    private TextView mCancel;

    public BuyVipDialog(Context context) {
        super(context);
    }

    public BuyVipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyVipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The order matters here. show() runs onCreate, whose initView sets cancel-on-outside-touch to
     * true, so the false set here afterwards is the value that sticks.
     */
    public static void showDialog(Context context) {
        BuyVipDialog dialog = new BuyVipDialog(context);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_vip);
        initView();
    }

    private void initView() {
        mLoginNotice = (TextView) findViewById(R.id.login_notice);
        mOpenVip = (TextView) findViewById(R.id.open);
        mCancel = (TextView) findViewById(R.id.notOk);
        // The login hint is only shown when no user is logged in
        mLoginNotice.setVisibility(AppApplication.getUserInfoManager().getUserInfo() == null ? View.VISIBLE : View.GONE);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 10, mOpenVip);
        // This is the value for dialogs shown without showDialog; showDialog overrides it after
        // show().
        setCanceledOnTouchOutside(true);
        mOpenVip.setOnClickListener(v -> {
            dismiss();
            // getContext() here is the dialog's context, used to start the activity after the
            // dialog is dismissed.
            VipCenterActivity.start(getContext());
        });
        mCancel.setOnClickListener(v -> {
            dismiss();
        });

    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams attributes = window.getAttributes();
            int mScreenWidth = ScreenUtils.getScreenWidth(getContext());
            // 80% of the screen width, truncated to an int, e.g. 720 gives 576; the dialog is
            // centered on screen.
            int width = (int) (mScreenWidth * 0.80);
            attributes.width = width;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

}
