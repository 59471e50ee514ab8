/*
 * Purchasable product entry with display-string prices, a duration in milliseconds, a validity
 * value and two UI flags marking the best-value item and the selected one. It is the element type
 * of TransformCardResponse.data.
 */
package com.tools.base.lib.bean;

public class TransformCardBean {
    public boolean isBetter;//是否是最划算的
    public boolean isChecked;//是否选中
    public String productName;//商品标题	{充值vip会员卡}
    public String productid;//商品id
    public String presentprice;//商品现价	{例如：￥6.00}
    public String originalprice;//商品原价	{例如：￥12.00}
    public String dayprice;//商品日价格	{例如：0.2元/天}
    public long duration;//设置时长 {毫秒}
    public int validtime;//有效天数{单位：月}

    public TransformCardBean() {
    }

    /**
     * isBetter and isChecked are not parameters and start false, so callers set them after
     * building the list.
     */
    public TransformCardBean(String productName, String productid, String presentprice, String originalprice, String dayprice,long duration,int validtime) {
        this.productName = productName;
        this.productid = productid;
        this.presentprice = presentprice;
        this.originalprice = originalprice;
        this.dayprice = dayprice;
        this.duration=duration;
        this.validtime = validtime;
    }

    /**
     * Labels productName as productname in the output, the spelling VipInfoBean uses for its
     * field.
     */
    @Override
    public String toString() {
        return "TransformCardBean{" +
                "isBetter=" + isBetter +
                ", isChecked=" + isChecked +
                ", productname='" + productName + '\'' +
                ", productid='" + productid + '\'' +
                ", presentprice='" + presentprice + '\'' +
                ", originalprice='" + originalprice + '\'' +
                ", dayprice='" + dayprice + '\'' +
                ", duration=" + duration +
                ", validtime=" + validtime +
                '}';
    }
}
