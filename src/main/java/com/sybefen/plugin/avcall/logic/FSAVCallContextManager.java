/*
 * Holds the single process-wide state of the current audio/video call: the room data created by
 * startRoom and a device object created lazily. Callers start a room, toggle video through the
 * room data, and end with finishCall. Once the room data reports it has ended, finishCall logs a
 * quality summary and drops both room and device, so the next call starts fresh. A separate
 * validity flag lets deactivate mark the call inactive without discarding the room, and
 * isCallActive combines instance, room and flag for the static checks used elsewhere.
 */
package com.sybefen.plugin.avcall.logic;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.device.AVCallDevice;
import com.sybefen.plugin.avcall.logic.device.AVCallDeviceImpl;
import com.sybefen.plugin.avcall.logic.roomdata.AVCallRoomDataImpl;
import com.sybefen.plugin.avcall.logic.roomdata.EngineQualityRecord;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;

import java.util.ArrayList;

public class FSAVCallContextManager {
    private IAVCallRoomData roomData;
    private AVCallDevice device;
    private static volatile FSAVCallContextManager instance = null;

    private FSAVCallContextManager() {
    }
    /**
     * Cleared by deactivate and set again by startRoom; isCallActive requires it together with
     * non-null room data.
     */
    private boolean isValid = true;
    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads once the outer null check fails.
     */
    public static FSAVCallContextManager getInstance() {
        if (instance == null) {
            synchronized (FSAVCallContextManager.class) {
                if (instance == null) {
                    instance = new FSAVCallContextManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any previous room data without finishing it first, and re-arms the validity flag
     * before joining.
     */
    public void startRoom(FSAVCommunicationParam param, RoomType roomType) {
        isValid= true;
        roomData = new AVCallRoomDataImpl();
        roomData.joinRoom(param, roomType);
    }


    public IAVCallRoomData getRoomData() {
        return roomData;
    }

    /**
     * Created on first use; after finishCall nulls it, the next call gets a new device with
     * failure counters at zero and a fresh camera permission check.
     */
    public AVCallDevice getDevice() {
        if (device == null) {
            device = new AVCallDeviceImpl();
        }
        return device;
    }


    public void hideVideo() {
        if (roomData != null) {
            roomData.hideVideo();
        }
    }

    public void showVideo() {
        if (roomData != null) {
            roomData.showVideo();
        }
    }
    /**
     * Does nothing when no room exists.
     */
    public void finishCall() {
        if (roomData != null) {
            String callId = roomData.getSessionId();
            int bw = roomData.getBatteryDrop();
            int mf = getDevice().getMicFailures();
            int cf = getDevice().getCameraFailures();
            int validMember = roomData.getRoomId();
            // Whole seconds, truncated: a start time of 10000 ms and a current time of 75500 ms
            // give 65.
            int duration = (int) ((System.currentTimeMillis() - roomData.getStartTime()) / 1000);

            EngineQualityRecord qualityRecord = roomData.getQualityRecord();
            // All values are read before destroyIfEnded is called; if it returns false, room and
            // device stay in place and nothing is logged.
            if (roomData.destroyIfEnded()) {
                // With a start time of zero the computed duration would be meaningless, so the
                // summary is skipped.
                if (roomData.getStartTime() > 0) {
                    uploadQualityStats(validMember, callId, bw,
                            qualityRecord.getCountDistribution(), qualityRecord.getSendLossDistribution(), qualityRecord.getRecvLossDistribution(),
                            qualityRecord.getRttDistribution(), qualityRecord.getJitterDistribution(),
                            mf, cf, duration);
                }
                roomData = null;
                device = null;
            }
        }
    }

    public void deactivate(){
        isValid = false;
    }

    public static boolean isCallActive(){
        return instance != null && instance.getRoomData() != null && instance.isValid;
    }

    /**
     * Only writes one log line with the call info. It returns without logging when validMember is
     * 0 or duration is not positive. Every list must be non-null because toString is called on
     * each.
     */
    public void uploadQualityStats(int validMember, String callId, int bw, ArrayList<Integer> countDistriubion, ArrayList<Integer> sendLossDistribution,
                                   ArrayList<Integer> recvLossDistribution, ArrayList<Integer> rttDistribution, ArrayList<Integer> jitterDistribution,
                                   int mf, int cf, int duration) {
        if (validMember == 0 || duration <= 0) {
            return;
        }
        AVLogUtils.logWithCallInfo("FSAVCallContextManager", "upload information, bw:" + bw
                + ",noise:" + countDistriubion.toString()
                + ",sendLossRate:" + sendLossDistribution.toString() + " ,recvLossRate:" + recvLossDistribution.toString()
                + ",rtt:" + rttDistribution.toString() + " ,jitter:" + jitterDistribution.toString() + ",mf:" + mf + " ,cf:" + cf
                + " ,duration:" + duration);
    }
}
