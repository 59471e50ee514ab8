/*
 * Carries an app's display name, version string and icon Drawable; the empty constructor leaves
 * all three null for later assignment.
 */
package com.tools.base.lib.bean;

import android.graphics.drawable.Drawable;

public class AppInfoBean {
    public String appName;
    public String version;
    public Drawable icon;

    public AppInfoBean() {
        super();
    }

    public AppInfoBean(String appName, String version, Drawable icon) {
        super();
        this.appName = appName;
        this.version = version;
        this.icon = icon;
    }
}
