/*
 * Wraps a single audio bean found during a scan.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

public class ScanEvent {

    public AudioBean bean;

    public ScanEvent(AudioBean bean) {
        this.bean = bean;
    }


}
