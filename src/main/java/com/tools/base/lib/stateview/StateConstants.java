/*
 * String codes for view states (network, error, loading, success and no data), held as public
 * constants valued "1" through "5".
 */
package com.tools.base.lib.stateview;

public class StateConstants {
    //网络默认样式
    public static final String NET_WORK_STATE = "1";
    //错误默认样式
    public static final String ERROR_STATE = "2";
    //加载状态
    public static final String LOADING_STATE = "3";
    //成功状态样式
    public static final String SUCCESS_STATE = "4";
    //暂无数据样式
    public static final String NOT_DATA_STATE = "5";
}
