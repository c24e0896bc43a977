/*
 * One process-wide instance is shared by all callers. Setters fill the fixed fields of the call.
 * The record and on methods add counters through count or result, and the few value methods store
 * single numbers. Counters and values collect in one map kept in insertion order. setCallDuration
 * builds the event's string array from the fixed fields followed by every map entry, then resets
 * everything to its starting values.
 */
package com.sybefen.plugin.avcall.common.statistics;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.stat_engine.events.StatEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the statistics of the current call: what the call is, how it went and what the user
 * did. setCallDuration() closes the call: the collected values go to the host's statistics
 * engine as one "AV_call_statistics" event and the helper starts over for the next call.
 */
public class FSAVStatHelper {
    public static final String EVENT_CALL_STATISTICS = "AV_call_statistics";

    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built object.
     */
    private static volatile FSAVStatHelper instance = null;

    private RoomType roomType;
    private int roomId;
    private String userIdentifier;
    private String sessionId;
    private String city;
    /**
     * -1 marks a network type that was never set; it is reported as net_start=-1 or net_end=-1.
     */
    private int startNetType = -1;
    private int endNetType = -1;
    private long acceptDuration;
    private long disconnectedDuration;
    /**
     * Counters and single values by key, in insertion order, so they appear in the event in the
     * order they first occurred.
     */
    private final Map<String, Long> values = new LinkedHashMap<>();

    private FSAVStatHelper() {
    }

    public static FSAVStatHelper getInstance() {
        if (instance == null) {
            synchronized (FSAVStatHelper.class) {
                if (instance == null) {
                    instance = new FSAVStatHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The first count of a key stores 1 and later ones add 1, so three calls give name=3 in the
     * event.
     */
    private synchronized void count(String name) {
        Long old = values.get(name);
        values.put(name, old == null ? 1 : old + 1);
    }

    /**
     * Splits one action into two counters: onMuteResult(false) twice and onMuteResult(true) once
     * yield mute_fail=2 and mute_ok=1.
     */
    private void result(String name, boolean success) {
        count(name + (success ? "_ok" : "_fail"));
    }

    /**
     * Overwrites rather than adds, so the last recorded value is the one reported.
     */
    private synchronized void value(String name, long value) {
        values.put(name, value);
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStartNetType(int netType) {
        this.startNetType = netType;
    }

    public void setEndNetType(int netType) {
        this.endNetType = netType;
    }

    public void setAcceptDuration(long millis) {
        this.acceptDuration = millis;
    }

    /**
     * Adds to the running total, so several disconnections in one call sum up: 1500 then 2500
     * gives 4000.
     */
    public synchronized void addDisconnectedDuration(long millis) {
        this.disconnectedDuration += millis;
    }

    /** Ends the call: reports everything collected and clears it. */
    public synchronized void setCallDuration(long millis) {
        List<String> keys = new ArrayList<>();
        keys.add(EVENT_CALL_STATISTICS);
        // Unset fields are concatenated as text, so a call with no city reports city=null.
        keys.add("room_type=" + roomType);
        keys.add("room_id=" + roomId);
        keys.add("user=" + userIdentifier);
        keys.add("session=" + sessionId);
        keys.add("city=" + city);
        keys.add("net_start=" + startNetType);
        keys.add("net_end=" + endNetType);
        // millis is used only here and is not stored. It is separate from any screen_call_duration
        // entry in the map.
        keys.add("call_duration=" + millis);
        keys.add("accept_duration=" + acceptDuration);
        keys.add("disconnected_duration=" + disconnectedDuration);
        // Map entries follow the event name and the ten fixed fields, which always lead in this
        // order.
        for (Map.Entry<String, Long> entry : values.entrySet()) {
            keys.add(entry.getKey() + "=" + entry.getValue());
        }
        StatEvent.ueEvent(keys.toArray(new String[0])).endTick();
        // The reset runs under the same lock as the report, so counters added meanwhile wait for
        // the lock and land in the next call.
        roomType = null;
        roomId = 0;
        userIdentifier = null;
        sessionId = null;
        city = null;
        startNetType = -1;
        endNetType = -1;
        acceptDuration = 0;
        disconnectedDuration = 0;
        values.clear();
    }

    public void recordCreateFail() {
        count("create_fail");
    }

    public void recordAcceptFail() {
        count("accept_fail");
    }

    public void recordNetworkChange() {
        count("network_change");
    }

    public void recordSystemPhoneCall() {
        count("system_phone_call");
    }

    public void onMicError() {
        count("mic_error");
    }

    public void onHandfreeError() {
        count("handfree_error");
    }

    public void onViewIdInvalid() {
        count("view_id_invalid");
    }

    public void onRejoinFromRecord() {
        count("rejoin_from_record");
    }

    public void onMuteMemberResult(boolean success) {
        result("mute_member", success);
    }

    public void onUnmuteMemberResult(boolean success) {
        result("unmute_member", success);
    }

    public void onMuteAllDialogShow() {
        count("mute_all_dialog");
    }

    public void onMuteAllConfirm() {
        count("mute_all_confirm");
    }

    public void onMuteAllCancel() {
        count("mute_all_cancel");
    }

    public void onUnmuteAllDialogShow() {
        count("unmute_all_dialog");
    }

    public void onUnmuteAllConfirm() {
        count("unmute_all_confirm");
    }

    public void onUnmuteAllCancel() {
        count("unmute_all_cancel");
    }

    public void onMemberLongClick() {
        count("member_long_click");
    }

    public void onRemoveMemberClick() {
        count("remove_member_click");
    }

    public void onZoomClick() {
        count("zoom_click");
    }

    /**
     * Same key as onZoomClick, so both names add to one zoom_click counter.
     */
    public void recordZoomClick() {
        count("zoom_click");
    }

    public void onManageClick() {
        count("manage_click");
    }

    public void onAddMemberClick() {
        count("add_member_click");
    }

    public void onHangupClick() {
        count("hangup_click");
    }

    public void recordHangupClick() {
        count("hangup_click");
    }

    public void onMemberVideoClick() {
        count("member_video_click");
    }

    public void onSwitchToVideoMode() {
        count("video_mode");
    }

    public void onSwitchToAudioMode() {
        count("audio_mode");
    }

    public void onMuteResult(boolean success) {
        result("mute", success);
    }

    /**
     * Shares the mute keys with onMuteResult; either name feeds the same two counters.
     */
    public void recordMute(boolean success) {
        result("mute", success);
    }

    public void onUnmuteResult(boolean success) {
        result("unmute", success);
    }

    public void recordUnmute(boolean success) {
        result("unmute", success);
    }

    public void onOpenCameraResult(boolean success) {
        result("open_camera", success);
    }

    public void recordOpenCamera(boolean success) {
        result("open_camera", success);
    }

    public void onCloseCameraResult(boolean success) {
        result("close_camera", success);
    }

    public void recordCloseCamera(boolean success) {
        result("close_camera", success);
    }

    public void onSwitchCameraResult(boolean success) {
        result("switch_camera", success);
    }

    public void recordSwitchCamera(boolean success) {
        result("switch_camera", success);
    }

    public void recordHandsFreeOn(boolean success) {
        result("handsfree_on", success);
    }

    /**
     * Same handsfree_on keys as recordHandsFreeOn.
     */
    public void recordHandFreeOn(boolean success) {
        result("handsfree_on", success);
    }

    public void recordHandsFreeOff(boolean success) {
        result("handsfree_off", success);
    }

    public void recordHandFreeOff(boolean success) {
        result("handsfree_off", success);
    }

    public void recordAcceptResult(boolean success) {
        result("accept", success);
    }

    public void recordAcceptTime(long millis) {
        value("accept_time", millis);
    }

    public void recordCallStart(int kind) {
        // The int kind is widened to long and stored as the call_start value.
        value("call_start", kind);
    }

    public void recordCallDuration(long millis) {
        value("screen_call_duration", millis);
    }

    /**
     * Writes the same screen_call_duration key as recordCallDuration, so whichever runs last is
     * reported.
     */
    public void recordCallTime(long millis) {
        value("screen_call_duration", millis);
    }

    public void recordMaxVideoCount(int count) {
        value("max_video_count", count);
    }

    public void recordMemberOnlineChanged() {
        count("member_online_changed");
    }
}
