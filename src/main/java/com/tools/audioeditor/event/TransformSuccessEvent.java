package com.tools.audioeditor.event;

/**
 * 转化成功事件
 */
public class TransformSuccessEvent {
}
