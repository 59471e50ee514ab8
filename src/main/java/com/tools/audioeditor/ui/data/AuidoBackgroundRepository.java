/*
 * Repository that declares a separationAudio entry point taking an activity and a file path.
 */
package com.tools.audioeditor.ui.data;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.base.lib.base.AbsRepository;

public class AuidoBackgroundRepository extends AbsRepository {

    public void separationAudio(AppCompatActivity activity, String path) {
    }

}
