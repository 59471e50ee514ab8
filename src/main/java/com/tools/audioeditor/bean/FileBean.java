package com.tools.audioeditor.bean;

import java.io.File;

public class FileBean {

    //文件路径
    public String path;
    //文件名称
    public String fileName;
    //文件类型
    public int type;
    //文件大小
    public long size;
    //文件最后修改时间戳
    public long time;
    //图标
    public int icon;
    //文件
    public File file;
    //是否被选中
    public boolean isChecked = false;
    //是否展示选择框
    public boolean showCheckbox = false;

    public boolean isDirectory = false;
    /** 文件夹下面子文件个数 */
    public int childCount = 0;
}
