/*
 * Shows a tools screen with two three-column grids of function items supplied by the view model,
 * and turns a tap on an item into a permission check followed by a screen launch chosen by the
 * item's actionID. Items 14 to 19 skip the media-permission step. Any other item first goes
 * through requestMediaPermission when media access is missing, and toFunActivity runs once access
 * is granted. Item 11 in the second grid is added or removed by setRecyclerView whenever a
 * member-info, sign-out or login event arrives on the RxBus. The help button opens the help
 * screen.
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
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.HomeFunctionBean;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.event.RecordTeleprompterEvent;
import com.tools.audioeditor.layoutmanager.NoScrollerLayoutManager;
import com.tools.audioeditor.ui.activity.HelpActivity;
import com.tools.audioeditor.ui.activity.ImportAudioActivity;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.MyLinesActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.ui.activity.SelectMyLinesListActivity;
import com.tools.audioeditor.ui.viewmodel.MainViewModel;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.itemdecoration.PhotoGridItemDecoration;
import com.tools.base.lib.permissions.PermissionInterceptor;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.TextViewUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.List;

/**
 * The fragment is both the click listener for the help button and the item listener for both
 * grids, so onItemClick serves taps from either adapter.
 */
public class ToolsFragment extends AbsLifecycleFragment<MainViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * The first grid's adapter, filled once from getFunctionList and never changed afterwards in
     * this class.
     */
    private FunctionAdapter mAdapter;
    private RecyclerView mRecyclerView2;
    /**
     * The second grid's adapter. It is the only one whose contents change at runtime, through
     * setRecyclerView.
     */
    private FunctionAdapter mAdapter2;

    private TextView mHelpBtn;
    private TextView mTitleNmae;
    private View mStartEditBtn;
    /**
     * Set to the tapped item just before a media-permission request is made for it.
     */
    private HomeFunctionBean mActionData;

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_main;
    }

    @Override
    protected boolean getRegisterRxBus() {
        // Returning true asks the base fragment to register with the RxBus, which the @RxSubscribe
        // handlers below rely on to receive events.
        return true;
    }

    @Override
    public void initView(View view) {
        loadManager.showSuccess();
        mHelpBtn = view.findViewById(R.id.btnText);
        mHelpBtn.setVisibility(View.VISIBLE);
        TextViewUtils.setDrawable(mHelpBtn, R.drawable.icon_help, "帮助", 1);
        mHelpBtn.setOnClickListener(this);

        mTitleNmae = view.findViewById(R.id.titleName);
        mTitleNmae.setText(R.string.tools);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The adapter is created and stored in the same statement, so later callbacks and
        // setRecyclerView work on the instance the grid displays.
        mRecyclerView.setAdapter(mAdapter = new FunctionAdapter(mViewModel.getFunctionList()));
        mRecyclerView.setLayoutManager(new NoScrollerLayoutManager(mContext, 3));
        // The 60dp that FunctionAdapter subtracts from the screen width when sizing a card equals
        // four of the 15dp spacings used here.
        mRecyclerView.addItemDecoration(new PhotoGridItemDecoration(3, DensityUtil.dip2px(AppApplication.getInstance(), 15), true));
        mAdapter.setOnItemClickListener(this);

        mRecyclerView2 = view.findViewById(R.id.recyclerView2);
        mRecyclerView2.setAdapter(mAdapter2 = new FunctionAdapter(mViewModel.getFunctionList2()));
        mRecyclerView2.setLayoutManager(new NoScrollerLayoutManager(mContext, 3));
        mRecyclerView2.addItemDecoration(new PhotoGridItemDecoration(3, DensityUtil.dip2px(AppApplication.getInstance(), 15), true));
        // Both adapters report taps to the same handler, which reads the item from whichever
        // adapter passed in the event.
        mAdapter2.setOnItemClickListener(this);
    }

    /**
     * Makes item 11 in the second grid match canShowTransform and does nothing if it already
     * matches, so repeated events never add a duplicate. It uses mAdapter2 and mContext, so it can
     * only work after initView has run.
     */
    private void setRecyclerView() {
        boolean added = false;
        // Only the second grid is scanned, because item 11 is only ever inserted there.
        for (HomeFunctionBean bean : mAdapter2.getData()) {
            if (bean.actionID == 11) {
                added = true;
                break;
            }
        }
        if (AppApplication.getUserInfoManager().canShowTransform()) {   //可显示时添加转文字功能项目，否则移除
            if (!added) {
                // When the item is allowed but absent, it is inserted at index 0, so it always
                // appears first in the second grid.
                mAdapter2.addData(0, new HomeFunctionBean(11, R.drawable.home_fun_icon_convert, mContext.getString(R.string.audio_convert_txt)));
            }
        } else {
            if (added) mAdapter2.removeItem(11);
        }
    }

    /**
     * All three handlers run on the main thread because they change the adapter. A null event is
     * ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberMemberInfoResult(MemberInfoBean event) {
        if (event != null) {
            setRecyclerView();
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean event) {
        if (event != null) {
            setRecyclerView();
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean event) {
        if (event != null) {
            // The user info is stored before the grid refresh, so canShowTransform reads the newly
            // logged-in user.
            AppApplication.getUserInfoManager().setUserInfo(event);
            setRecyclerView();
        }
    }

    /**
     * After an earlier request, a permanent denial of all three READ_MEDIA permissions shows the
     * settings dialog in place of the system prompt. Otherwise the prompt is shown, and the tapped
     * item opens only after access is granted.
     */
    public void requestMediaPermission(HomeFunctionBean bean) {
        if (PermissionsUtils.isRequestedMediaPermission()) {
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")) {
                LogerUtils.d("devlog", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoMediaPermissionDialog(bean);
                return;
            } else {
                LogerUtils.d("devlog", "没有永久拒绝授权============================可以弹出权限框");
            }
        }
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // On grant the item opens at once, so the user does not have to tap it again.
                toFunActivity(bean);
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("devlog", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("devlog", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                // The flag is set on denial as well as on grant, so the permanent-denial check
                // above applies from the second tap onward. A denial opens nothing.
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    /**
     * On API 33 or higher the message names read_media_permission, and on lower levels
     * read_permission. OK closes the dialog and opens the permission settings for the three
     * READ_MEDIA permissions. Cancel only closes the dialog.
     */
    private void showNoMediaPermissionDialog(HomeFunctionBean bean) {
        final UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(getString(R.string.common_permission_get_fail));
        dialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint,
                getString(Build.VERSION.SDK_INT >= 33 ? R.string.read_media_permission : R.string.read_permission)));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            PermissionsUtils.startPermissionActivity(mContext, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        });
        dialog.setCancelClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Requests SYSTEM_ALERT_WINDOW through an interceptor that shows an explanation first. The
     * list screen opens in mode 3 only when every requested permission is granted, which matches
     * the granted branch of case 16.
     */
    private void showNoFloatWindowPermissionDialog(HomeFunctionBean bean) {
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    SelectMyLinesListActivity.start(mContext, 3);
                }
            }
        }, new PermissionInterceptor("悬浮提词需要悬浮窗权限，打开即可使用悬浮提词"), "android.permission.SYSTEM_ALERT_WINDOW");
    }

    /**
     * Example: tapping item 8 without media access calls requestMediaPermission. After the grant,
     * toFunActivity opens SelectAudioTabActivity with 1. Tapping item 15 opens
     * SelectMyLinesListActivity with 1 straight away.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeFunctionBean action = (HomeFunctionBean) adapter.getItem(position);
        if (action.actionID == 14 || action.actionID == 15 || action.actionID == 16
                || action.actionID == 17 || action.actionID == 18 || action.actionID == 19) {
            toFunActivity(action); //不需要申请媒体权限
            return;
        }
        // Every other item needs media access before it can open.
        if (!PermissionsUtils.hasMediaPermission(mContext)) {
            mActionData = action;
            requestMediaPermission(action);
            return;
        }
        toFunActivity(action);
    }

    /**
     * Maps an actionID to a screen. For SelectAudioTabActivity the number passed differs from the
     * id: 8→1, 2→2, 4→3, 9→5, 10→6, 12→9, 3→12, 11→11. An id with no case, or a null action, opens
     * nothing.
     */
    public void toFunActivity(HomeFunctionBean action) {
        if (action != null) {
            switch (action.actionID) {
                case 1:
                    mViewModel.startVideoSelectActivity(this);
                    break;
                case 20:
                    mViewModel.startPhotoSelectActivity(this);
                    break;
                case 8:
                    SelectAudioTabActivity.start(mContext, 1);
                    break;
                case 9:
                    SelectAudioTabActivity.start(mContext, 5);
                    break;
                case 10:
                    SelectAudioTabActivity.start(mContext, 6);
                    break;
                case 2:
                    SelectAudioTabActivity.start(mContext, 2);
                    break;
                case 3:
                    SelectAudioTabActivity.start(mContext, 12);
                    break;
                case 4:
                    SelectAudioTabActivity.start(mContext, 3);
                    break;
                case 6://录音
                    // The cast assumes the host is MainActivity. A missing or finishing activity
                    // is skipped, so the recorder never starts on a closing screen.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null && !mainActivity.isFinishing()) {
                        mainActivity.checkedRecorder();
                    }
                    break;
                case 11://音频转文字
                    // Three gates are checked in order, and each returns early: a logged-out user
                    // goes to login, a remaining transform time of 0 or less shows the not-VIP
                    // dialog, and a conversion already in progress shows a toast.
                    if (!AppApplication.getUserInfoManager().isLogin()) {
                        LoginActivity.start(mContext);
                        return;
                    }
                    if (AppApplication.getUserInfoManager().getTransformTime() <= 0) {
                        DialogUtils.showNotVipDialog(mContext);
                        return;
                    }
                    if (HuaWeiAudioToTxtHelper.getInstance().isTransforming()) {
                        ToastUtils.showLong(mContext, R.string.is_transform_ing);
                        return;
                    }
                    SelectAudioTabActivity.start(mContext, 11);
                    break;
                case 12:
                    SelectAudioTabActivity.start(mContext, 9);
                    break;
                case 14:
                    MyLinesActivity.start(mContext);
                    break;
                case 15:
                    SelectMyLinesListActivity.start(mContext, 1);
                    break;
                case 16:
                    // The overlay permission is checked here because items 14 to 19 bypass the
                    // media check in onItemClick.
                    if (!PermissionsUtils.hasPermission(mContext, "android.permission.SYSTEM_ALERT_WINDOW")) {
                        showNoFloatWindowPermissionDialog(action);
                    } else {
                        SelectMyLinesListActivity.start(mContext, 3);
                    }
                    break;
                case 17:
                    // Without the all-files permission, the import screen opens only from
                    // onGranted, and the return stops it from opening a second time below. A
                    // denial only logs.
                    if (!PermissionsUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                LogerUtils.d("devlog", "用户同意了访问所有文件权限============================");
                                ImportAudioActivity.start(mContext, 0);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    LogerUtils.d("devlog", "被永久拒绝授权============================");
                                } else {
                                    LogerUtils.d("devlog", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                                }
                            }
                        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                        return;
                    }
                    ImportAudioActivity.start(mContext, 0);
                    break;
                case 18:
                    // Same flow as case 17, except that ImportAudioActivity receives 1 instead of
                    // 0.
                    if (!PermissionsUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                LogerUtils.d("devlog", "用户同意了访问所有文件权限============================");
                                ImportAudioActivity.start(mContext, 1);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    LogerUtils.d("devlog", "被永久拒绝授权============================");
                                } else {
                                    LogerUtils.d("devlog", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                                }
                            }
                        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                        return;
                    }
                    ImportAudioActivity.start(mContext, 1);
                    break;
                case 19:
                    MainActivity mainActivity1 = (MainActivity) getActivity();
                    if (mainActivity1 != null && !mainActivity1.isFinishing()) {
                        // The event is posted before checkedRecorder is called. Apart from that
                        // event, this path matches case 6.
                        RxBus.getDefault().post(new RecordTeleprompterEvent("RecordTeleprompter"));
                        mainActivity1.checkedRecorder();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the help button registers this listener, but the id check keeps any other view from
        // opening help.
        if (v.getId() == R.id.btnText) {
            HelpActivity.start(mContext);
        }
    }

    /**
     * Binds each HomeFunctionBean to item_home_function as a fixed-size card, with its icon drawn
     * above its name.
     */
    static class FunctionAdapter extends BaseQuickAdapter<HomeFunctionBean, BaseViewHolder> {

        /**
         * Computed once per adapter. Example: on a 1080px-wide screen at density 3, 60dp is 180px,
         * so each card is (1080 − 180) / 3 = 300px wide.
         */
        private int cardW = (ScreenUtils.getScreenWidth(AppApplication.getInstance()) - DensityUtil.dip2px(AppApplication.getInstance(), 60)) / 3;

        public FunctionAdapter(List<HomeFunctionBean> data) {
            super(R.layout.item_home_function, data);
        }

        /**
         * Removes only the first item whose actionID matches. If no item matches, nothing changes.
         */
        public void removeItem(int id) {
            int position = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).actionID == id) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                remove(position);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeFunctionBean item) {
            // Every card gets the same width, cardW, and a height of 90dp, whatever its content.
            setLayoutParams(helper.itemView, cardW);
            TextView tvName = helper.getView(R.id.textView);
            tvName.setText(item.actionName);
            Drawable drawable = tvName.getResources().getDrawable(item.actionIcon);
            // The icon is passed as the top drawable, which places it above the text.
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        private void setLayoutParams(View itemView, int cardCapacity) {
            itemView.setLayoutParams(new FrameLayout.LayoutParams(cardCapacity, DensityUtil.dip2px(mContext, 90)));
        }
    }
}
