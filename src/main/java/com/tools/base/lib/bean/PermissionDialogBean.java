/*
 * Holds one row of the permission explanation dialog: an int icon value, a name and a description,
 * all in public mutable fields.
 */
package com.tools.base.lib.bean;

/**
 * 权限说明弹框中的一行
 */
public class PermissionDialogBean {
    public int icon;
    public String name;
    public String desc;

    public PermissionDialogBean(int icon, String name, String desc) {
        this.icon = icon;
        this.name = name;
        this.desc = desc;
    }
}
