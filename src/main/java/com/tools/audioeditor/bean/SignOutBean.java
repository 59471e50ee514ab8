/*
 * Wraps a single signOut flag, set through the only constructor.
 */
package com.tools.audioeditor.bean;

public class SignOutBean {

    //是否退出登录
    public boolean signOut;

    public SignOutBean(boolean signOut) {
        this.signOut = signOut;
    }
}
