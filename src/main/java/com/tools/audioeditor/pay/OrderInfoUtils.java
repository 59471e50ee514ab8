/*
 * Declares OrderInfoUtils in the pay package; the class has no members.
 */
package com.tools.audioeditor.pay;

public class OrderInfoUtils {
}
