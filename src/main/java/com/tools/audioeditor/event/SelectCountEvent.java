/*
 * Fieldless marker event. It carries no count itself, so receivers must compute any count
 * themselves.
 */
package com.tools.audioeditor.event;

public class SelectCountEvent {
}
