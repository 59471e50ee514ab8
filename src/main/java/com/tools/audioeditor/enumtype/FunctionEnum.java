/*
 * Assigns integer codes to the app's feature entries, from 1 to 20 with no gaps or duplicates. The
 * nested FunctionType annotation lets lint check that an annotated int holds one of these codes.
 * Because the annotation is retained only in source, the range is never enforced at run time, and
 * any int can still be passed through unannotated code.
 */
package com.tools.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FunctionEnum {

    /**
     * Codes start at 1, so a default int field value of 0 never matches any feature.
     */
    public static final int FUNCTION_ID_EXTRACT = 1;

    public static final int FUNCTION_ID_FORMAT = 2;

    public static final int FUNCTION_ID_BACKGROUND = 3;

    public static final int FUNCTION_ID_MERGE = 4;

    public static final int FUNCTION_ID_AI = 5;

    public static final int FUNCTION_ID_RECORD = 6;

    public static final int FUNCTION_ID_CLIP = 7;

    public static final int FUNCTION_ID_CLIP_HOME = 8;

    //录音
    public static final int FUNCTION_ID_VOICE = 9;

    public static final int FUNCTION_ID_SPEED = 10;

    //转换
    public static final int FUNCTION_ID_CONVERT = 11;

    public static final int FUNCTION_ID_BLEND = 12;

    public static final int FUNCTION_ID_CONVERT_BACKGROUND = 13;

    public static final int FUNCTION_ID_MY_LINES = 14;

    //提词板
    public static final int FUNCTION_ID_TELEPROMPTER_BOARD = 15;

    //悬浮词提
    public static final int FUNCTION_ID_FLOAT_TELEPROMPTER = 16;

    //导入音频
    public static final int FUNCTION_ID_IMPORT_AUDIO = 17;

    //导入台词
    public static final int FUNCTION_ID_IMPORT_LINES = 18;

    //录音提词
    public static final int FUNCTION_ID_RECORDER_TELEPROMPTER = 19;

    //照片转稿
    public static final int FUNCTION_ID_PHOTO_TO_LINES = 20;



    /**
     * All twenty constants appear here. Any new feature code has to be added both as a constant
     * and in this list to pass lint on annotated parameters.
     */
    @IntDef({FUNCTION_ID_EXTRACT,FUNCTION_ID_FORMAT,FUNCTION_ID_BACKGROUND,FUNCTION_ID_MERGE,FUNCTION_ID_AI,FUNCTION_ID_RECORD,
            FUNCTION_ID_CLIP,FUNCTION_ID_CLIP_HOME,FUNCTION_ID_VOICE,FUNCTION_ID_SPEED,FUNCTION_ID_CONVERT,FUNCTION_ID_BLEND,
            FUNCTION_ID_CONVERT_BACKGROUND,FUNCTION_ID_MY_LINES,FUNCTION_ID_TELEPROMPTER_BOARD,FUNCTION_ID_FLOAT_TELEPROMPTER
    ,FUNCTION_ID_IMPORT_AUDIO,FUNCTION_ID_IMPORT_LINES,FUNCTION_ID_RECORDER_TELEPROMPTER,FUNCTION_ID_PHOTO_TO_LINES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {}
}
