/*
 * Response envelope of code, message and token; OrderInfoRespones adds its data.
 */
package com.tools.base.lib.bean;

public class BaseRespones {
    public int code;
    public String msg;
    public String token;

}
