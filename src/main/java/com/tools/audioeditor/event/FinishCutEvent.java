/*
 * Fieldless marker event. Its type alone is the signal, with no data attached.
 */
package com.tools.audioeditor.event;

public class FinishCutEvent {
}
