/*
 * Builds the home screen: a help button, a card that hands off to the hosting MainActivity to
 * start recording, and a three-column grid of function entries taken from the view model. Tapping
 * a grid entry first checks media permission. If it is missing, the fragment requests it, or shows
 * a dialog pointing to settings when it was denied for good, and a grant goes on to toFunActivity.
 * toFunActivity turns the entry's actionID into a screen to open. Login, sign-out and member-info
 * bus events all re-run setRecyclerView, which adds or removes the actionID 11 entry as the user's
 * state allows.
 */
package com.tools.audioeditor.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.HomeFunctionBean;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.layoutmanager.NoScrollerLayoutManager;
import com.tools.audioeditor.ui.activity.HelpActivity;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.ui.viewmodel.MainViewModel;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.itemdecoration.PhotoGridItemDecoration;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.TextViewUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.List;

/**
 * Serves as the click listener for both the header buttons and the grid items, so one instance
 * handles all taps.
 */
public class MainFragment extends AbsLifecycleFragment<MainViewModel> implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    private TextView mHelpBtn;
    private FunctionAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mStartEditBtn;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_main;
    }

    @Override
    protected boolean getRegisterRxBus() {
        // Returning true registers this fragment on the bus, which is what lets the three
        // @RxSubscribe methods below receive events.
        return true;
    }

    @Override
    public void initView(View view) {
        loadManager.showSuccess();
        mHelpBtn = view.findViewById(R.id.btnText);
        mHelpBtn.setVisibility(View.VISIBLE);
        TextViewUtils.setDrawable(mHelpBtn, R.drawable.icon_help, "帮助", 1);
        mHelpBtn.setOnClickListener(this);

        mStartEditBtn = view.findViewById(R.id.cardView);
        mStartEditBtn.setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The adapter works directly on the view model's list, so later addData and remove calls
        // change that same list.
        mAdapter = new FunctionAdapter(mViewModel.getFunctionList());
        mRecyclerView.setAdapter(mAdapter);
        // Three columns match the divisor used for cardW in FunctionAdapter.
        mRecyclerView.setLayoutManager(new NoScrollerLayoutManager(mContext, 3));
        mRecyclerView.addItemDecoration(new PhotoGridItemDecoration(3, DensityUtil.dip2px(AppApplication.getInstance(),
                15), true));
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * 根据是否可以显示录音转文字，添加或移除对应的功能条目。
     */
    private void setRecyclerView() {
        // Scanning first makes the update idempotent: repeated events never insert a second
        // actionID 11 entry or try to remove one that is absent.
        boolean isAdded = false;
        for (HomeFunctionBean bean : mAdapter.getData()) {
            if (bean.actionID == 11) {
                isAdded = true;
                break;
            }
        }
        if (AppApplication.getUserInfoManager().canShowTransform()) {
            if (!isAdded) {
                // Inserting at index 0 puts this entry first in the grid rather than after the
                // view model's defaults.
                mAdapter.addData(0, new HomeFunctionBean(11,
                        R.drawable.home_fun_icon_convert, mContext.getString(R.string.audio_convert_txt)));
            }
        } else {
            if (isAdded) {
                mAdapter.removeItem(11);
            }
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberMemberInfoResult(MemberInfoBean bean) {
        // Each of the three subscribers ignores null events and otherwise just re-evaluates the
        // grid, so several events in a row are harmless.
        if (bean != null) {
            setRecyclerView();
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean bean) {
        if (bean != null) {
            setRecyclerView();
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean bean) {
        if (bean != null) {
            // The user is stored before the grid is rebuilt, so the manager already holds the new
            // login when setRecyclerView queries it.
            AppApplication.getUserInfoManager().setUserInfo(bean);
            setRecyclerView();
        }
    }

    /**
     * 申请媒体权限（图片、视频、音频）
     */
    public void requestMediaPermission(HomeFunctionBean bean) {
        //动态权限已经请求过了吗
        if (PermissionsUtils.isRequestedMediaPermission()) {
            //被永久拒绝
            boolean perDen = PermissionsUtils.isPermanentDenied((Activity) mContext, "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
            // The permanent-denial check runs only after an earlier request has been recorded, so
            // on first use the flow goes straight to the system request below.
            if (perDen) {
                LogerUtils.d("debugtag", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoMediaPermissionDialog(bean);
                return;
            } else {
                LogerUtils.d("debugtag", "没有永久拒绝授权============================可以弹出权限框");
            }
        }
        //没有被永久拒绝，可以申请权限。
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                toFunActivity(bean);
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    //被永久拒绝，不弹出引导对话框
                    LogerUtils.d("debugtag", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    //被拒绝了,没有被永久拒绝，还可以弹出权限框
                    LogerUtils.d("debugtag", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                // A denial leaves the user on the home screen with no retry; the next tap starts
                // the check again.
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    private void showNoMediaPermissionDialog(HomeFunctionBean bean) {
        UniversalDialog mDialog = new UniversalDialog(mContext);
        mDialog.setTitle(getString(R.string.common_permission_get_fail));
        //无法获取读写权限
        String permissionHint = getString(Build.VERSION.SDK_INT >= 33 ? R.string.read_media_permission :
                R.string.read_permission);
        String message = getString(R.string.common_permission_manual_assign_fail_hint, permissionHint);
        mDialog.setMessage(message);
        mDialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        mDialog.setOkClickListener(v -> {
            mDialog.dismiss();
            // The settings page is opened for the same three media permissions that were checked
            // as permanently denied.
            PermissionsUtils.startPermissionActivity(mContext, "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        });
        mDialog.setCancelClickListener(v -> {
            mDialog.dismiss();
        });
        mDialog.show();
    }

    /**
     * Holds the entry that was tapped while media permission was missing.
     */
    private HomeFunctionBean mActionData;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeFunctionBean bean = (HomeFunctionBean) adapter.getItem(position);
        // Navigation only happens once permission is held; otherwise the same bean is passed
        // through the request so the grant callback can continue with it.
        if (!PermissionsUtils.hasMediaPermission(mContext)) {
            mActionData = bean;
            requestMediaPermission(bean);
            return;
        }
        toFunActivity(bean);
    }

    public void toFunActivity(HomeFunctionBean bean) {
        if (bean != null) {
            // Maps each actionID to the mode number given to SelectAudioTabActivity. For example,
            // actionID 3 opens mode 12 and actionID 12 opens mode 9. IDs not listed, and a null
            // bean, do nothing.
            switch (bean.actionID) {
                case 1: {
                    mViewModel.startVideoSelectActivity(this);
                    break;
                }
                case 2: {
                    SelectAudioTabActivity.start(mContext, 2);
                    break;
                }
                case 3: {
                    SelectAudioTabActivity.start(mContext, 12);
                    break;
                }
                case 4: {
                    SelectAudioTabActivity.start(mContext, 3);
                    break;
                }
                case 8: {
                    SelectAudioTabActivity.start(mContext, 1);
                    break;
                }
                case 9: {
                    SelectAudioTabActivity.start(mContext, 5);
                    break;
                }
                case 10: {
                    SelectAudioTabActivity.start(mContext, 6);
                    break;
                }
                // Three gates run in order: login, then remaining transform time greater than
                // zero, then no transform already running. Only when all pass does mode 11 open,
                // and each failure returns early with its own screen, dialog or toast.
                case 11: {
                    if (!AppApplication.getUserInfoManager().isLogin()) {
                        //未登录
                        LoginActivity.start(mContext);
                        return;
                    }
                    //在线时长大于0的时候,才可以跳转到录音转文字的界面。
                    if (AppApplication.getUserInfoManager().getTransformTime() <= 0) {
                        //时长不足，弹出提示对话框
                        DialogUtils.showNotVipDialog(mContext);
                        return;
                    }
                    if (HuaWeiAudioToTxtHelper.getInstance().isTransforming()) {
                        ToastUtils.showLong(mContext, R.string.is_transform_ing);
                        return;
                    }
                    SelectAudioTabActivity.start(mContext, 11);
                    break;
                }
                case 12: {
                    SelectAudioTabActivity.start(mContext, 9);
                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cardView) {
            // Repeated quick taps on the card are dropped, so the recorder check is not started
            // twice.
            if (MultiClickUtils.isMultiClick(v)) {
                return;
            }
            MainActivity activity = (MainActivity) getActivity();
            // getActivity is null once the fragment is detached, and a finishing activity should
            // not start recording.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.checkedRecorder();
        } else if (id == R.id.btnText) {
            HelpActivity.start(mContext);
        }
    }

    static class FunctionAdapter extends BaseQuickAdapter<HomeFunctionBean, BaseViewHolder> {

        /**
         * Side length in pixels of each square cell, fixed once when the adapter is built.
         */
        private final int cardW;

        public FunctionAdapter(List<HomeFunctionBean> data) {
            super(R.layout.item_home_function, data);
            // Screen width minus 60dp, split three ways. The 60dp is four 15dp gaps, matching the
            // 15dp item decoration. For example, a 1080px screen at density 3 gives (1080 - 180) /
            // 3 = 300px.
            cardW = (ScreenUtils.getScreenWidth(AppApplication.getInstance()) - DensityUtil.dip2px(AppApplication
                    .getInstance(), 60)) / 3;
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeFunctionBean item) {
            // The item root and its inner card both get fresh cardW by cardW FrameLayout params on
            // every bind, so recycled views stay square.
            setLayoutParams(helper.itemView, cardW);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), cardW);
            TextView tv = helper.getView(R.id.textView);
            tv.setText(item.actionName);
            Drawable drawable = tv.getResources().getDrawable(item.actionIcon);
            // Passing the icon in the top slot places it above the label, sized to the drawable's
            // own bounds.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        private void setLayoutParams(View view, int width) {
            view.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        }

        /**
         * 移除录音转文字功能条目
         */
        public void removeItem(int actionId) {
            // -1 marks not found, so remove is called only when a matching entry exists and the
            // method is otherwise a no-op.
            int index = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).actionID == 11) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                remove(index);
            }
        }
    }

}
