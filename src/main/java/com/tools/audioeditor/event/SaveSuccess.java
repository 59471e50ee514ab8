/*
 * Fieldless marker event. The save outcome is conveyed by its type alone.
 */
package com.tools.audioeditor.event;

public class SaveSuccess {
}
