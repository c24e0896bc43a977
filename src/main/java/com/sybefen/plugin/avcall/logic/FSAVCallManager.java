/*
 * Singleton implementing the plugin's call-manager interface by delegating to
 * FSAVCallContextManager for call state and to the identifier helper for building identifiers; the
 * joined flag is only stored and read back.
 */
package com.sybefen.plugin.avcall.logic;

import com.mibetra.fs.pluginapi.avcall.IAVCallManager;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;

/**
 * 通话管理
 *
 */
public final class FSAVCallManager implements IAVCallManager {

    private boolean joined = false;

    private static volatile FSAVCallManager instance = null;

    private FSAVCallManager() {
        init();
    }

    public static FSAVCallManager getInstance() {
        if (instance == null) {
            synchronized (FSAVCallManager.class) {
                if (instance == null) {
                    instance = new FSAVCallManager();
                }
            }
        }
        return instance;
    }


    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }


    // 初始化
    private void init() {
    }

    @Override
    public int getRoomId() {
        // Returns 0 whenever no call is active, including after deactivate, so callers never reach
        // a null room.
        return FSAVCallContextManager.isCallActive() ? FSAVCallContextManager.getInstance().getRoomData().getRoomId() : 0;
    }

    @Override
    public String createIdentifier(String ei, int roomId) {
        // Produces E.<ei>.<roomId>, passed through the identifier encipher.
        return FSAVCommunicationParam.FSAVIdentifierCreator.create(ei, roomId);
    }

    @Override
    public boolean isInCall(){
        return FSAVCallContextManager.isCallActive();
    }
}
