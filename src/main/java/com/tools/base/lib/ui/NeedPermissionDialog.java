/*
 * Shows a centered dialog with a title, ok and cancel buttons, and a list of permission entries,
 * each with an icon, name and description. Callers set the title, ok listener and list before
 * calling show(). onCreate only inflates the layout. show() sizes the window to 80% of screen
 * width and then runs initView, which binds the stored values to the views. Because binding
 * happens inside show(), changing the title or list afterwards has no effect until the next
 * show(). Cancel dismisses the dialog, while ok gets no handler from this class unless a listener
 * was set.
 */
package com.tools.base.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.base.lib.R;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;

public class NeedPermissionDialog extends AlertDialog {
    /**
     * 确认的点击事件监听
     */
    private View.OnClickListener mOkClickListener;
    private TextView mOkBtn;
    private TextView mCancelBtn;
    private TextView mTitle;
    /**
     * Held until initView copies it into mTitle during show().
     */
    private String mTitleText;

    /**
     * Entries for the list; when null or empty, initList returns early and the RecyclerView gets
     * no adapter.
     */
    private List<PermissionDialogBean> permissions;
    private RecyclerView mRecyclerView;

    public NeedPermissionDialog(@NonNull Context context) {
        super(context);
    }

    public NeedPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NeedPermissionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; views are looked up later in initView, which show() calls
        // after super.show() has run onCreate.
        setContentView(R.layout.dialog_permission);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Runs on every show(), so the listener, title and list are re-applied each time the
        // dialog is shown.
        mTitle = findViewById(R.id.title);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        //如果不为空，那么设置监听
        if (mOkBtn != null && mOkClickListener != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
        if (mCancelBtn != null) {
            // Cancel only dismisses; no caller callback is involved.
            mCancelBtn.setOnClickListener(v -> {
                dismiss();
            });
        }
        // A null mTitleText leaves the title empty.
        mTitle.setText(mTitleText);
        mRecyclerView = findViewById(R.id.recyclerView);
        initList();
    }

    /**
     * 设置弹框设置属性
     *
     * @param isOutCancelable 是否点击屏幕外可取消
     */
    public void setOutCancelable(boolean isOutCancelable) {
        this.setCanceledOnTouchOutside(isOutCancelable);
    }

    /**
     * Only stores the listener; it must be set before show(), where initView attaches it.
     */
    public void setOkClickListener(View.OnClickListener mOkClickListener) {
        this.mOkClickListener = mOkClickListener;
    }


    /**
     * Overloads the dialog's setTitle(CharSequence) for String arguments. It only stores text for
     * the custom title view, which is filled at the next show().
     */
    public void setTitle(String message) {
        this.mTitleText = message;
    }

    public void setPermission(List<PermissionDialogBean> permission) {
        this.permissions = permission;
    }


    /**
     * 需要在dialog显示后设置宽度和居中
     */
    @Override
    public void show() {
        // super.show() must run first: on the first show it creates the window and runs onCreate,
        // so the layout exists before sizing and initView.
        super.show();
        Window window = getWindow();
        if (window != null) {
            //透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Example: a 1080 px wide screen gives 864 px; the cast truncates, so 1081 gives 864.8
            // and then 864.
            attributes.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        initView();
    }

    //有多少权限那么就要集合多少
    private void initList() {
        if (permissions == null || permissions.isEmpty()) {
            return;
        }
        // A new adapter is built from the current list on every show().
        ListAdapter listAdapter = new ListAdapter(permissions);
        mRecyclerView.setAdapter(listAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Non-static inner class, so each adapter holds a reference to its dialog.
     */
    class ListAdapter extends BaseQuickAdapter<PermissionDialogBean, BaseViewHolder> {
        public ListAdapter(List<PermissionDialogBean> data) {
            super(R.layout.dialog_permission_item, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, PermissionDialogBean data) {
            // data.icon is passed as an image resource id.
            baseViewHolder.setImageResource(R.id.icon, data.icon);
            baseViewHolder.setText(R.id.name, data.name);
            baseViewHolder.setText(R.id.desc, data.desc);
        }
    }
}
