/*
 * Describes one function entry: int icon and background values, a name, a description and an int
 * functionType, all set by the five-argument constructor or left at their defaults by the empty
 * one.
 */
package com.tools.audioeditor.bean;

public class FunctionBean {
    //图标
    public int icon;
    //背景颜色
    public int background;
    //功能名称
    public String functionName;
    //功能描述
    public String describe;

    public int functionType;

    public FunctionBean() {
    }

    public FunctionBean(int icon, int background, String functionName, String describe, int functionType) {
        this.icon = icon;
        this.background = background;
        this.functionName = functionName;
        this.describe = describe;
        this.functionType = functionType;
    }
}
