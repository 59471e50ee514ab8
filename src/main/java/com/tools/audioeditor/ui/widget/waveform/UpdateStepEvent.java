package com.tools.audioeditor.ui.widget.waveform;

/**
 * 更新上一步或下一步icon状态
 */
public class UpdateStepEvent {
}
