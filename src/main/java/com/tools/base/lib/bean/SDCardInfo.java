package com.tools.base.lib.bean;

import android.content.Context;
import android.text.format.Formatter;

/**
 * sdacrd信息实体类
 */
public class SDCardInfo {
    /*获取系统存储*/
    public static final int SDCADE_TYPE_INTERNAL = 10;
    /*获取 外部存储*/
    public static final int SDCADE_TYPE_OUTSIDE = 11;
    /*存储类型*/
    public int type;
    /*总容量*/
    public long totalSize;
    /*可用容量*/
    public long availableSize;

    /**
     * Fields stay zero until set; type should be one of the SDCADE_TYPE constants, which nothing
     * here checks.
     */
    public SDCardInfo() {
        super();
    }

    public SDCardInfo(int type, long totalSize, long availableSize) {
        super();
        this.type = type;
        this.totalSize = totalSize;
        this.availableSize = availableSize;
    }


    /**
     * 获取 已用容量（字节）
     *
     * @return
     */
    public long getUseSize() {
        // There is no clamping, so the result is negative if availableSize exceeds totalSize.
        return totalSize - availableSize;
    }

    /**
     * 获取 总容量 字符串 item   EG： 211.12MB
     *
     * @param context
     * @return
     */
    public String formatTotal(Context context) {

        // The output text depends on the context's locale.
        return Formatter.formatFileSize(context, totalSize);
    }

    /**
     * 获取 可用容量 字符串 item  EG： 211.12MB
     */
    public String formatAvailable(Context context) {

        return Formatter.formatFileSize(context, availableSize);
    }

    /**
     * 获取 已用容量 字符串 EG：100.23MB
     *
     * @return
     */
    public String formatUse(Context context) {
        return Formatter.formatFileSize(context, getUseSize());
    }
}
