/*
 * Status codes for a transformation, from -1 to 2. No annotation constrains them, so any int
 * compiles where they are used.
 */
package com.tools.audioeditor.enumtype;

public class TransformStatesEnum {

    //无状态
    public static final int TRANSFORM_STATES_NONE = -1;
    //进行中状态
    public static final int TRANSFORM_STATES_PROGRESS = 0;
    //成功状态
    public static final int TRANSFORM_STATES_COMPLETE = 1;
    //失败
    public static final int TRANSFORM_STATES_FAIL = 2;


}
