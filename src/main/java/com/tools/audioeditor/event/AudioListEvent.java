/*
 * Bundles a list of audio beans with an optional string naming where it came from.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

public class AudioListEvent {

    public List<AudioBean> list;

    public String source;

    public AudioListEvent() {
    }

    /**
     * This constructor leaves source null, so receivers must cope with a missing source.
     */
    public AudioListEvent(List<AudioBean> list) {
        this.list = list;
    }

    public AudioListEvent(String source, List<AudioBean> list) {
        this.source = source;
        this.list = list;
    }
}
