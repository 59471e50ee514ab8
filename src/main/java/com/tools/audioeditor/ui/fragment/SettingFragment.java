/*
 * Settings page fragment. initView fills a header with the title, the launcher icon and the app
 * name plus version, then lists the view model's setting items in a SettingAdapter with this
 * fragment as the click listener. onItemClick switches on each item's type to start one of three
 * actions: the group-join intent, the app store page for this app, or the about screen.
 */
package com.tools.audioeditor.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.SettingItemBean;
import com.tools.audioeditor.setting.SettingAdapter;
import com.tools.audioeditor.ui.activity.AboutActivity;
import com.tools.audioeditor.ui.data.SettingRepository;
import com.tools.audioeditor.ui.viewmodel.SettingViewModel;
import com.tools.audioeditor.utils.AppMarketUtils;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ToastUtils;

/**
 * 设置页：加QQ群、去评分、关于
 */
public class SettingFragment extends AbsLifecycleFragment<SettingViewModel> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * QQ群的key，由QQ群管理后台生成
     */
    public static final String QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY";

    /**
     * View references looked up in initView from fragment_setting, so they are null until the
     * layout has been inflated.
     */
    TextView mTitleNmae;
    ImageView mLogo;
    TextView mVersion;
    RecyclerView mRecycleView;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView(View view) {
        // Shows the success state at once, because the page content is built synchronously below
        // rather than loaded.
        loadManager.showSuccess();
        mTitleNmae = view.findViewById(R.id.titleName);
        mLogo = view.findViewById(R.id.logo);
        mVersion = view.findViewById(R.id.version);
        mRecycleView = view.findViewById(R.id.recyclerview);

        mTitleNmae.setText(R.string.set);
        mLogo.setImageResource(R.drawable.ic_launcher);
        // Joins the localized app name and the installed version name with " V" between them.
        mVersion.setText(getString(R.string.app_name) + " V" + AppUtils.getVersionName(mContext));

        // Each SettingItemBean from the view model becomes one row; its type field later decides
        // what a tap does.
        SettingAdapter adapter = new SettingAdapter(mViewModel.getSettingList());
        // A RecyclerView draws nothing without a layout manager, so a vertical LinearLayoutManager
        // is set alongside the adapter.
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every row must hold a SettingItemBean, or this cast fails.
        SettingItemBean bean = (SettingItemBean) adapter.getItem(position);
        // Types other than the three handled here fall to default and a tap does nothing.
        switch (bean.type) {
            case SettingRepository.TYPE_ADD_QQ_GROUP:
                joinQQGroup();
                break;
            case SettingRepository.TYPE_TO_SCORE:
                // Opens the store listing for this app's own package name.
                AppMarketUtils.openAppMarket(getActivity(), mContext.getPackageName());
                break;
            case SettingRepository.TYPE_ABOUT:
                AboutActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * 通过QQ打开加群页面，没有安装QQ时提示
     */
    private void joinQQGroup() {
        // The group key is appended at the very end of the view URI, so the URI only works when
        // QQ_GROUP_KEY holds a real key.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + QQ_GROUP_KEY));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(mContext, R.string.qq_not_installed);
        }
    }
}
