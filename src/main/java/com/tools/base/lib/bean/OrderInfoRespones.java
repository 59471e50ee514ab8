/*
 * Response envelope whose data field carries a single OrderInfoBean.
 */
package com.tools.base.lib.bean;

public class OrderInfoRespones extends BaseRespones{
    public OrderInfoBean data;
}
