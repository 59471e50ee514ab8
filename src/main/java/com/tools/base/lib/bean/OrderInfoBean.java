/*
 * Order data combining who ordered which product at what price with the fields a payment client
 * needs to start paying: merchant id, nonce, signature, trade type, prepay id and timestamp. It is
 * the data payload of OrderInfoRespones.
 */
package com.tools.base.lib.bean;

public class OrderInfoBean {
    public String orderId;
    public String userid;
    public String openid;
    public String productid;
    public String productname;
    /**
     * The price is a display string, so no arithmetic is done on it here.
     */
    public String presentprice;

    public int payChannel;//0微信   1支付宝  2线下微信  3线下支付宝

    public String mch_id;
    public String nonce_str;
    public String sign;
    public String trade_type;
    public String prepay_id;
    public String timeStamp;

    /**
     * The constructor does not set type, so it stays 0 unless assigned afterwards, and toString
     * leaves it out.
     */
    public int type;//0代表微信支付的订单 1代表支付宝支付的订单

    /**
     * Takes the thirteen values in field order from orderId to timeStamp; there is no empty
     * constructor, so code that calls a constructor must supply all of them.
     */
    public OrderInfoBean(String orderId, String userid, String openid, String productid, String productname, String presentprice, int payChannel, String mch_id, String nonce_str, String sign, String trade_type, String prepay_id, String timeStamp) {
        this.orderId = orderId;
        this.userid = userid;
        this.openid = openid;
        this.productid = productid;
        this.productname = productname;
        this.presentprice = presentprice;
        this.payChannel = payChannel;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.sign = sign;
        this.trade_type = trade_type;
        this.prepay_id = prepay_id;
        this.timeStamp = timeStamp;
    }

    /**
     * Quotes string fields and prints payChannel bare, so a null string shows as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "orderId='" + orderId + '\'' +
                ", userid='" + userid + '\'' +
                ", openid='" + openid + '\'' +
                ", productid='" + productid + '\'' +
                ", productname='" + productname + '\'' +
                ", presentprice='" + presentprice + '\'' +
                ", payChannel=" + payChannel +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", sign='" + sign + '\'' +
                ", trade_type='" + trade_type + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
