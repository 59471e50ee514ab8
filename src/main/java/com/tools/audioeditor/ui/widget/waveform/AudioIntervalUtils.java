/*
 * Maps an audio file's duration to a level from 1 to 9 by fixed bands. For example, 30000 falls in
 * the band up to 50000 and returns 6, and anything above 150000 returns 9.
 */
package com.tools.audioeditor.ui.widget.waveform;

import com.tools.audioeditor.utils.ConvertMp3Utils;

public class AudioIntervalUtils {
    public static int getIntervalLevel(String path){

        long duration = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(path);
        // The bands are checked in ascending order, so each duration matches the first upper bound
        // it does not exceed.
        if(duration <= 5 * 1000){
            return 1;
        }else if(duration <= 10 * 1000){
            return 3;
        }else if(duration <= 15 * 1000){
            return 3;
        }else if(duration <= 20 * 1000){
            return 4;
        }else if(duration <= 25 * 1000){
            return 5;
        }else if(duration <= 50 * 1000){
            return 6;
        }else if(duration <= 100 * 1000){
            return 8;
        }else if(duration <= 150 * 1000){
            return 8;
        }
        return 9;
    }
}
