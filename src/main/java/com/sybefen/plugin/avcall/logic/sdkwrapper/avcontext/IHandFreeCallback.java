/*
 * Receives audio output mode changes; 1 means speaker, as elsewhere.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext;

public interface IHandFreeCallback{
    //免提状态的变化
    void onOutputModeChanged(int newModel);
}
