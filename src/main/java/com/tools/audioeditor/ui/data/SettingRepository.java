/*
 * Builds the ordered list of entries for the settings screen, each made of a type constant, an
 * icon and a label read from the application context. The rating entry is left out for the
 * "channel_honor" channel, so the list holds either two or three items.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.text.TextUtils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.SettingItemBean;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingRepository extends AbsRepository {
    /**
     * These ids are stored in each SettingItemBean so that a selected entry can be matched to its
     * action.
     */
    public static final int TYPE_ADD_QQ_GROUP = 1; //添加qq群
    public static final int TYPE_TO_SCORE = 2; //去评分
    public static final int TYPE_UPDATA = 3;  //更新
    public static final int TYPE_ABOUT = 4;  //关于

    public List<SettingItemBean> getSettingList() {
        List<SettingItemBean> list = new ArrayList<>();
        Context context = AppApplication.getInstance();
        SettingItemBean itemBean = new SettingItemBean(TYPE_ADD_QQ_GROUP, R.drawable.icon_add_qq, context.getString(R.string.add_qq_group));
        list.add(itemBean);
        // TextUtils.equals accepts null, so a null channel still gets the rating entry.
        if (!TextUtils.equals(ChannelUtils.getChannel(), "channel_honor")) {
            itemBean = new SettingItemBean(TYPE_TO_SCORE, R.drawable.icon_discuss_bg, context.getString(R.string.to_scroe));
            list.add(itemBean);
        }

        itemBean = new SettingItemBean(TYPE_ABOUT, R.drawable.icon_about, context.getString(R.string.about));
        list.add(itemBean);
        return list;
    }
}
