/*
 * Membership product entry with display-string prices and two UI flags, one for the best-value
 * item and one for the selected item; it is the element type of VipInfoRespones.data.
 */
package com.tools.base.lib.bean;

public class VipInfoBean {
    public boolean isBetter;
    public boolean isChecked;//是否选中
    public String productname;//商品标题	{充值vip会员卡}
    public String productid;//商品id
    public String presentprice;//商品现价	{例如：￥6.00}
    public String originalprice;//商品原价	{例如：￥12.00}
    public String dayprice;//商品日价格	{例如：0.2元/天}

    public VipInfoBean() {
    }

    /**
     * The flags are not parameters and start false, so callers set them after building the list.
     */
    public VipInfoBean(String productname, String productid, String presentprice, String originalprice, String dayprice) {
        this.productname = productname;
        this.productid = productid;
        this.presentprice = presentprice;
        this.originalprice = originalprice;
        this.dayprice = dayprice;
    }

    /**
     * Prints isChecked but not isBetter.
     */
    @Override
    public String toString() {
        return "VipInfoBean{" +
                "isChecked=" + isChecked +
                ", productname='" + productname + '\'' +
                ", productid='" + productid + '\'' +
                ", presentprice='" + presentprice + '\'' +
                ", originalprice='" + originalprice + '\'' +
                ", dayprice='" + dayprice + '\'' +
                '}';
    }
}
