/*
 * Holds one home-page action as an int id, an int icon and an optional name.
 */
package com.tools.audioeditor.bean;

/**
 * 主页功能
 */
public class HomeFunctionBean {

    public int actionID;

    public int actionIcon;

    public String actionName;

    public HomeFunctionBean() {
    }

    /**
     * Leaves actionName null; use the three-argument constructor when a name is needed.
     */
    public HomeFunctionBean(int actionID, int actionIcon) {
        this.actionID = actionID;
        this.actionIcon = actionIcon;
    }

    public HomeFunctionBean(int actionID, int actionIcon, String actionName) {
        this.actionID = actionID;
        this.actionIcon = actionIcon;
        this.actionName = actionName;
    }
}
