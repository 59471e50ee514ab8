/*
 * Defines integer codes 1 to 6 for six audio operations. FunctionType marks an int parameter or
 * field so lint accepts only these codes. The annotation is kept in source only, so nothing checks
 * the codes at run time.
 */
package com.tools.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConstantEnum {

    public static final int TYPE_AUDIO_SEPARATE = 1;

    public static final int TYPE_AUDIO_CUT = 2;

    public static final int TYPE_AUDIO_CONVERT = 3;

    public static final int TYPE_AUDIO_MERGE = 4;

    public static final int TYPE_AUDIO_ADJUST_VOLUME = 5;

    public static final int TYPE_AUDIO_SPEED = 6;

    /**
     * Lists every code declared above, so a new constant must also be added here, or annotated
     * uses of it will be flagged.
     */
    @IntDef({TYPE_AUDIO_SEPARATE,TYPE_AUDIO_CUT,TYPE_AUDIO_CONVERT,TYPE_AUDIO_MERGE,TYPE_AUDIO_ADJUST_VOLUME,TYPE_AUDIO_SPEED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {}

}
