/*
 * Callback that receives a changed position as a float.
 */
package com.tools.audioeditor.cut;

public interface CurrentPosInterface
{
    public void onCurrentPosChanged(float position);
}
