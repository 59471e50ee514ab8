/*
 * Holds the type, icon and name of one row on the settings page, as given to the constructor.
 */
package com.tools.audioeditor.bean;

/**
 * 设置页的一行
 */
public class SettingItemBean {
    public int type;
    public int icon;
    public String name;

    public SettingItemBean(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }
}
