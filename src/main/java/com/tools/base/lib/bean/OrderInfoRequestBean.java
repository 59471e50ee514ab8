/*
 * Order-creation request: the caller passes user, product, price, pay channel and login platform,
 * and the seven-argument constructor fills the inherited BaseRequest fields for app name, package,
 * channel, version and device from utility lookups.
 */
package com.tools.base.lib.bean;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.SystemUtil;

public class OrderInfoRequestBean extends BaseRequest {
    public String userid;
    public String presentprice;
    public String productid;
    public String productname;
    /**
     * Kept as a String here, while MemberInfoBean and others use an int for the same login
     * platform codes.
     */
    public String loginplatform;

    public int payChannel;//0微信   1支付宝  2线下微信  3线下支付宝

    /**
     * Leaves every field, inherited ones included, at null or 0.
     */
    public OrderInfoRequestBean() {
        super();
    }

    public OrderInfoRequestBean(String userid, String openid, String productid, String productname, String presentprice, int payChannel, String loginplatform) {
        this.userid = userid;
        // openid is the field inherited from BaseRequest.
        this.openid = openid;
        this.productid = productid;
        this.productname = productname;
        this.presentprice = presentprice;
        this.payChannel = payChannel;
        this.loginplatform = loginplatform;

        appName = AppUtils.getAppName();
        packageName = AppUtils.getPackageName();
        channel = ChannelUtils.getChannel();
        versionCode = AppUtils.getVersionCode(BaseApplication.getInstance());
        versionName = AppUtils.getVersionName(BaseApplication.getInstance());
        phonemodel = SystemUtil.getSystemModel();//手机型号
        systemversion = SystemUtil.getSystemVersion();//系统版本以及版本号
    }
}
