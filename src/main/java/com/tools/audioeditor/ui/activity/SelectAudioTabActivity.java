/*
 * Lets the user pick audio files from two tabbed lists, local audio and recordings, each a
 * SelectAudioFragment, and hands the picks to the next step. The int "from", read from the
 * launching bundle, is passed to both fragments, decides whether the complete button shows, and
 * chooses in clickComplete whether the picks are posted over RxBus or passed to a blend or merge
 * screen. The search and deep scan buttons check permissions before opening SearchAudioActivity.
 * The isDeepSearch flag is set on each click and read later by the permission callbacks, so it
 * ties each click to its result. An RxBus FinishActivityEvent also closes the screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FinishActivityEvent;
import com.tools.audioeditor.ui.fragment.SelectAudioFragment;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.NeedPermissionDialog;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.ui.fragment.BaseFragment;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own OnPermissionCallback, so the media permission request made from
 * showNeedPermissionDialog reports back to onGranted and onDenied below.
 */
public class SelectAudioTabActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, OnPermissionCallback {

    protected ViewPager mViewPager;
    TabLayout mTabLayout;
    ImageView mBack;
    TextView mComplete;
    /**
     * Stays 0 when the intent has no bundle. It controls complete button visibility and the branch
     * taken in clickComplete, and it is forwarded to both fragments and to SearchAudioActivity.
     */
    public int mFrom = 0;

    /**
     * Wraps the value under key "from" in a Bundle sent as the "bundle" extra, which are the same
     * two keys initView reads back.
     */
    public static void start(Context context, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SelectAudioTabActivity.class, bundle, "bundle");
    }

    /**
     * Index 0 holds the local list and index 1 the recorder list; MyAdapter.instantiateItem
     * overwrites entries with the instances the FragmentManager actually attaches, so
     * clickComplete reads the live fragments.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Tab titles indexed by page position; filled in initView before the adapter is attached.
     */
    private String[] strings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is already in place when the base class
        // builds the screen.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tab_select_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mViewPager = findViewById(R.id.container_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        mBack = findViewById(R.id.back);
        mComplete = findViewById(R.id.complete);
        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.deepScan).setOnClickListener(this);
        Intent intent = getIntent();
        Bundle bundleExtra = intent.getBundleExtra("bundle");
        // A launch that bypasses start carries no bundle, leaving mFrom at 0, which hides the
        // complete button.
        if (bundleExtra != null) {
            mFrom = bundleExtra.getInt("from");
        }
        mBack.setVisibility(View.VISIBLE);
        boolean mShowView = false;
        // Only these four values show the complete button; for example from = 4 shows it and from
        // = 0 hides it.
        if (mFrom == 3 || mFrom == 4 || mFrom == 9 || mFrom == 10) {
            mShowView = true;
        }
        mComplete.setVisibility(mShowView ? View.VISIBLE : View.GONE);

        strings = new String[]{getString(R.string.local_audio),
                getString(R.string.tab_text_audio_editor)};

        // The order of these adds must match the strings array and the fixed indexes used by
        // clickComplete and onNavigationItemSelected.
        mFragments.add(SelectAudioFragment.newInstance("list_local", mFrom));
        mFragments.add(SelectAudioFragment.newInstance("list_recorder", mFrom));

        fragmentAdater = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdater);
        // TabLayout builds its tabs from the adapter's getPageTitle, so strings must be set first.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 关闭页面
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void finish(FinishActivityEvent event) {
        // Any non-null FinishActivityEvent closes the screen; delivery happens on the main thread
        // as the annotation requests.
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Recorded before the permission flow so the shared onGranted/onDenied callbacks
                // know to open the normal search.
                isDeepSearch = false;
                // 请求媒体文件访问权限
                if (!PermissionsUtils.hasMediaPermission(mContext)) {
                    // 当用户没有授权读写权限时，则申请读写权限
                    showNeedPermissionDialog();
                } else {
                    SearchAudioActivity.start(this, mFrom);
                }
                break;
            case R.id.deepScan:
                isDeepSearch = true;
                // 请求所有文件访问权限
                if (!PermissionsUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    // 当用户没有授权读写权限时，则申请读写权限
                    PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            LogerUtils.d("appdev", "用户同意了访问所有文件权限============================");
                            // 跳转到深度扫描页面
                            SearchAudioActivity.start(mContext, mFrom, true);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            if (doNotAskAgain) {
                                LogerUtils.d("appdev", "被永久拒绝授权============================");
                            } else {
                                LogerUtils.d("appdev", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                            }

                        }
                    }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                } else {
                    // 跳转到深度扫描页面
                    SearchAudioActivity.start(this, mFrom, true);
                }
                break;
            case R.id.complete:
                clickComplete();
                break;
        }
    }

    /**
     * 提示需要哪些权限
     */
    public void showNeedPermissionDialog() {
        // Explains the need for file read access first; only its OK button starts the media
        // permission request, whose result arrives in this activity's onGranted or onDenied.
        NeedPermissionDialog dialog = new NeedPermissionDialog(this);
        dialog.setTitle(getString(R.string.app_name) + getString(R.string.permission_tip));

        List<PermissionDialogBean> permissionDialogBeans = new ArrayList<>();
        PermissionDialogBean permissionDialogBean = null;
        permissionDialogBean = new PermissionDialogBean(R.drawable.icon_permission_file, getString(R.string.read_permission), getString(R.string.read_permission_need));
        permissionDialogBeans.add(permissionDialogBean);
        dialog.setPermission(permissionDialogBeans);
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            // 请求媒体文件访问权限
            PermissionsUtils.requestMediaPermission(mContext, this);
        });
        dialog.show();
    }

    private boolean isDeepSearch = false;

    /**
     * Reached from onDenied after a normal search was refused. OK sends the user to the system
     * permission page for the three media permissions through XXPermissions; cancel just
     * dismisses.
     */
    public void shoWarningDialog() {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.no_permission));
        dialog.setMessage(mContext.getString(R.string.all_file_sd));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(v -> {
            String[] required = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
            XXPermissions.startPermissionActivity(mContext, required);
            dialog.dismiss();
        });
        dialog.setCancelClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
        // A partial grant does nothing; with a full grant isDeepSearch picks the normal or deep
        // search screen.
        if (allGranted) {
            Log.d("appdev", "有读写权限============onGranted================");
            SearchAudioActivity.start(this, mFrom, isDeepSearch);
        }
    }

    @Override
    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
        // The warning is shown only for the normal search path. Any exception while building or
        // showing the dialog is printed and swallowed.
        try {
            if (!isDeepSearch) {
                shoWarningDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps the two menu ids to pages 0 and 1; any other id returns false so the item is not
        // marked selected.
        int id = item.getItemId();
        if (id == R.id.tab_1) {
            mViewPager.setCurrentItem(0);
            return true;
        } else if (id == R.id.tab_2) {
            mViewPager.setCurrentItem(1);
            return true;
        }
        return false;
    }

    /**
     * Collects completeClick(true) from both fragments, local picks first, skipping null or empty
     * results; two local plus one recorded pick gives a list of three. For from 4 and 10 the list,
     * even if empty, is posted on RxBus and the screen closes. For 9 it goes to AudioBlendActivity
     * and for other values to AudioMergeActivity; in those two cases an empty list shows a toast
     * instead and the screen stays open.
     */
    public void clickComplete() {
        // The casts hold because mFragments only ever receives SelectAudioFragment instances, from
        // initView or from instantiateItem.
        SelectAudioFragment selectAudioFragment1 = (SelectAudioFragment) mFragments.get(0);
        SelectAudioFragment selectAudioFragment2 = (SelectAudioFragment) mFragments.get(1);
        List<AudioBean> audioBeans = new ArrayList<>();
        if (mFrom == 4) {
            List<AudioBean> data1 = selectAudioFragment1.completeClick(true);
            List<AudioBean> data2 = selectAudioFragment2.completeClick(true);
            if (data1 != null && !data1.isEmpty()) {
                audioBeans.addAll(data1);
            }
            if (data2 != null && !data2.isEmpty()) {
                audioBeans.addAll(data2);
            }
            RxBus.getDefault().post(audioBeans);
            finish();
        } else if (mFrom == 9) {
            List<AudioBean> data1 = selectAudioFragment1.completeClick(true);
            List<AudioBean> data2 = selectAudioFragment2.completeClick(true);
            if (data1 != null && !data1.isEmpty()) {
                audioBeans.addAll(data1);
            }
            if (data2 != null && !data2.isEmpty()) {
                audioBeans.addAll(data2);
            }
            // Keeps the screen open with a hint rather than opening the blend screen with nothing
            // selected.
            if (!audioBeans.isEmpty()) {
                AudioBlendActivity.start(mContext, audioBeans);
                finish();
            } else {
                ToastUtils.showLong(mContext, R.string.select_audio_file);
            }
        } else if (mFrom == 10) {
            List<AudioBean> data1 = selectAudioFragment1.completeClick(true);
            List<AudioBean> data2 = selectAudioFragment2.completeClick(true);
            if (data1 != null && !data1.isEmpty()) {
                audioBeans.addAll(data1);
            }
            if (data2 != null && !data2.isEmpty()) {
                audioBeans.addAll(data2);
            }
            RxBus.getDefault().post(audioBeans);
            finish();
        } else {
            List<AudioBean> data1 = selectAudioFragment1.completeClick(true);
            List<AudioBean> data2 = selectAudioFragment2.completeClick(true);
            if (data1 != null && !data1.isEmpty()) {
                audioBeans.addAll(data1);
            }
            if (data2 != null && !data2.isEmpty()) {
                audioBeans.addAll(data2);
            }
            if (!audioBeans.isEmpty()) {
                AudioMergeActivity.start(mContext, audioBeans);
                finish();
            } else {
                ToastUtils.showLong(mContext, R.string.select_audio_file);
            }
        }
    }

    private MyAdapter fragmentAdater;

    /**
     * Pager adapter over mFragments with exactly two pages.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a recreation the manager returns its restored fragment instead of the new one
            // made in initView; storing it keeps mFragments pointing at the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, (BaseFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 2, so mFragments and strings must each hold two entries.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

}
