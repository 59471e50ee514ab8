/*
 * Membership state of a user, with isVip deciding from the stored start and end times whether
 * membership is active. It reuses the VIP_FOREVER_TIME marker declared in UserInfoBean, and its
 * isVip body is the same as UserInfoBean.isVip.
 */
package com.tools.base.lib.bean;

import android.text.TextUtils;

import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.TimeUtils;

public class MemberInfoBean {
    public boolean isShowPaySuccess;//是否显示支付成功的动图

    public String openid;//微信 openid
    public int loginplatform;//	: int  {登录平台												0,qq															 1,微信															 2,游客}
    public String userid;//	: string {用户id}
    public String vipstarttime;//	：string  {会员开始时间}
    public String vipendtime;//	：string  {会员结束时间}
    public long viptransformtime;//	: long   {可转化次数}
    public long rechargecardtime;//	: long   {充值卡时间}
    public String rechargecardvalidtime;//	? string   {充值卡结束时间}

    /**
     * An empty or null vipstarttime gives false whatever vipendtime holds. An end time exactly
     * equal to VIP_FOREVER_TIME gives true with no date lookup. Otherwise the reference date is
     * SettingUtils.getNetworkDate, or TimeUtils.getCurrentTime when that is empty, and the result
     * is TimeUtils.after(vipendtime, reference).
     */
    public boolean isVip() {
        boolean flag = false;
        if (!TextUtils.isEmpty(vipstarttime)) {
            if (TextUtils.equals(vipendtime, UserInfoBean.VIP_FOREVER_TIME))
                return true;
            String networkDate = SettingUtils.getNetworkDate();
            if(TextUtils.isEmpty(networkDate))
                networkDate = TimeUtils.getCurrentTime();
            flag = TimeUtils.after(vipendtime, networkDate);
        }
        return flag;
    }

    @Override
    public String toString() {
        return "MemberInfoBean{" +
                "isShowPaySuccess=" + isShowPaySuccess +
                ", openid='" + openid + '\'' +
                ", loginplatform=" + loginplatform +
                ", userid='" + userid + '\'' +
                ", vipstarttime='" + vipstarttime + '\'' +
                ", vipendtime='" + vipendtime + '\'' +
                ", viptransformtime=" + viptransformtime +
                ", rechargecardtime=" + rechargecardtime +
                ", rechargecardvalidtime='" + rechargecardvalidtime + '\'' +
                '}';
    }
}
