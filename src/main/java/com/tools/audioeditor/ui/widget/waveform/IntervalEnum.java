/*
 * Allowed wave intervals, named in seconds, with values of one thousand per second. The
 * IntervalType annotation is kept only in source and lets lint check that an int marked with it is
 * one of these seven.
 */
package com.tools.audioeditor.ui.widget.waveform;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IntervalEnum {

    public static final int INTERVAL_ONE_SECOND = 1000;

    public static final int INTERVAL_TWO_SECOND = 2000;

    public static final int INTERVAL_THREE_SECOND = 3000;

    public static final int INTERVAL_FOUR_SECOND = 4000;

    public static final int INTERVAL_FIVE_SECOND = 5000;

    public static final int INTERVAL_TEN_SECOND = 10000;

    public static final int INTERVAL_TWENTY_SECOND = 20000;

    @IntDef({INTERVAL_ONE_SECOND, INTERVAL_TWO_SECOND, INTERVAL_THREE_SECOND, INTERVAL_FOUR_SECOND,
            INTERVAL_FIVE_SECOND, INTERVAL_TEN_SECOND, INTERVAL_TWENTY_SECOND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IntervalType {
    }
}
