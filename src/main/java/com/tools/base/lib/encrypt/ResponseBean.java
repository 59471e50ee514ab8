/*
 * Plain holder for a server response's message, string data, token and numeric code.
 */
package com.tools.base.lib.encrypt;

/**
 * 自定义的类
 *
 */
public class ResponseBean {
    public String msg;
    public String data;
    public String token;
    public int code;
}
