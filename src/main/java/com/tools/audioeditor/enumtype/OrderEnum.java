/*
 * Names the two order kinds as 0 and 1, and FunctionType restricts annotated ints to them at
 * compile time only.
 */
package com.tools.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderEnum {
    //vip
    public static final int TYPE_ORDER_VIP = 0;
    //转化卡
    public static final int TYPE_ORDER_TRANSFORM_CARD = 1;


    /**
     * Because the VIP code is 0, an unset int field reads as the VIP kind, not as "no order".
     */
    @IntDef({TYPE_ORDER_VIP,TYPE_ORDER_TRANSFORM_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {}

}
