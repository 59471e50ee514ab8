/*
 * Pairs a name with an int icon, both set by the only constructor.
 */
package com.tools.audioeditor.bean;

public class VipCenterBean {
    public VipCenterBean(String name, int iconId) {
        this.name = name;
        this.icon = iconId;
    }
    public String name;
    public int icon;
}
