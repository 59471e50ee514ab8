/*
 * Fieldless marker event. Receivers react to its type alone, since it carries no data.
 */
package com.tools.audioeditor.event;

public class FinishActivityEvent {
}
