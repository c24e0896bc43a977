// Replacement of the conversation server (controller FHE/EM1AAV/AVConversation): conversations, members, states and mute flags in memory; every answer is computed from the request and what is stored; the signed-in user's host pushes what others change (HostPush).
package com.sybefen.fshttp.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetra.fs.pluginapi.AccountManager;
import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.mibetra.fs.pluginapi.avcall.FSAVParticipantStatus;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVHangUpListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVMultiEndListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVMultiQuitListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAddMemberListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnManagerCancelMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnManagerMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnManagerRemoveMemberListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnMultiConnectListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelfCancelMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelfMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelfRemoveMemberListener;
import com.sybefen.dataimpl.msg.HostPush;
import com.sybefen.dataimpl.msg.MsgDataController;
import com.sybefen.fxdblib.beans.AVEventMsgData;
import com.sybefen.fxdblib.beans.SessionParticipantSLR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AVConversationServer {
    public static final String CONTROLLER = "FHE/EM1AAV/AVConversation";

    /** Member states as the plug-in reads them. */
    public static final int INVITED = 0, IN_CALL = 1, QUIT = 3;

    public static final class Member {
        public final int userId;
        public int state;
        public int isSilent = 1;
        public int isCompere;
        public int isOpenVideo;
        public long enterTime;
        public long lastUpdateTime;
        public String version = "";
        public String device;
        int silentNotice;

        Member(int userId, int state) {
            this.userId = userId;
            this.state = state;
        }
    }

    public static final class Conversation {
        public final int roomId;
        public final boolean multi;
        public final String sessionId;
        public final int initiatorId;
        public final long startTime;
        public final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Users removed by the compere whose next heartbeat carries the notice. */
        final Map<Integer, Boolean> removed = new LinkedHashMap<>();
        public boolean ended;
        public int eventId;

        Conversation(int roomId, boolean multi, String sessionId, int initiatorId) {
            this.roomId = roomId;
            this.multi = multi;
            this.sessionId = sessionId;
            this.initiatorId = initiatorId;
            this.startTime = System.currentTimeMillis();
        }
    }

    private static final AVConversationServer instance = new AVConversationServer();
    private final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    private int nextRoomId = 70001;

    public static AVConversationServer get() {
        return instance;
    }

    public synchronized void reset() {
        conversations.clear();
    }

    public synchronized Conversation find(int roomId) {
        return conversations.get(roomId);
    }

    public synchronized List<Conversation> all() {
        return new ArrayList<>(conversations.values());
    }

    /** Answers one request of user requesterId; the reply is the JSON body. */
    public synchronized String handle(int requesterId, String action, JSONObject p) {
        JSONObject reply = new JSONObject();
        AVResponseCode status;
        switch (action) {
            case "CreateMultiAVConversation":
                status = create(requesterId, true, p.getJSONArray("M1"), p, reply);
                break;
            case "CreateSecondDoubleAVConversation":
                JSONArray one = new JSONArray();
                one.add(p.getInteger("M1"));
                status = create(requesterId, false, one, p, reply);
                break;
            case "GetAVUserLoginInfoNew":
                status = loginInfo(requesterId, p, reply);
                break;
            case "SendBeatHeartInfo":
                status = heartBeat(requesterId, p, reply);
                break;
            case "GetConversationManageList":
                status = manageList(p.getIntValue("M1"), reply);
                break;
            case "UpdateMultiAVConversation":
            case "UpdateDoubleAVConversation":
                status = update(requesterId, p.getIntValue("M1"), FSAVParticipantStatus.valueOf(p.getIntValue("M3")), p.getString("M5"));
                break;
            case "AddMembersToMultiAVConversation":
                status = addMembers(requesterId, p.getIntValue("M2"), p.getJSONArray("M1"));
                break;
            case "MuteAllmembersNotice":
                status = mute(requesterId, p.getIntValue("M2"), p.getJSONArray("M1"), p.getIntValue("M4"));
                break;
            case "MuteSelf":
                status = muteSelf(requesterId, p.getIntValue("M1"), p.getIntValue("M3"));
                break;
            case "RemoveMemberFromConversationNotice":
                status = removeByCompere(requesterId, p.getIntValue("M1"), p.getJSONArray("M2"));
                break;
            case "RemoveSingleMemberFromConversation":
                status = removeOne(requesterId, p.getIntValue("M1"), p.getIntValue("M3"));
                break;
            case "GetAllUserConversations":
                status = listOfSession(p.getString("M1"), reply);
                break;
            default:
                status = AVResponseCode.UNKNOWN_ERROR;
        }
        reply.put("M1", status.getErrorCode());
        return reply.toJSONString();
    }

    // ---- host side: what the other phones do ----

    /** Another user starts a call to the given users, as their phone would; returns the room id. */
    public synchronized int call(int initiatorId, boolean multi, String sessionId, List<Integer> receivers) {
        JSONObject p = new JSONObject();
        p.put("M2", sessionId);
        p.put("M3", "device-" + initiatorId);
        p.put("M4", "V1.0");
        JSONObject reply = new JSONObject();
        create(initiatorId, multi, new JSONArray(new ArrayList<Object>(receivers)), p, reply);
        return reply.getIntValue("M2");
    }

    public synchronized void answer(int roomId, int userId) {
        update(userId, roomId, FSAVParticipantStatus.CONNECTED, "device-" + userId);
    }

    public synchronized void refuse(int roomId, int userId) {
        update(userId, roomId, FSAVParticipantStatus.REFUSE, null);
    }

    public synchronized void quit(int roomId, int userId) {
        update(userId, roomId, FSAVParticipantStatus.HANG_UP, null);
    }

    // ---- actions ----

    private AVResponseCode create(int requesterId, boolean multi, JSONArray receivers, JSONObject p, JSONObject reply) {
        if (receivers == null || receivers.isEmpty()) {
            return AVResponseCode.UNKNOWN_ERROR;
        }
        String device = p.getString("M3");
        for (Conversation c : conversations.values()) {
            Member m = c.members.get(requesterId);
            if (!c.ended && m != null && m.state == IN_CALL && m.device != null && !m.device.equals(device)) {
                return AVResponseCode.MULTI_TERMINAL_ERROR;
            }
        }
        Conversation c = new Conversation(nextRoomId++, multi, p.getString("M2"), requesterId);
        Member sender = new Member(requesterId, IN_CALL);
        sender.isCompere = 1;
        sender.device = device;
        sender.version = p.getString("M4") != null ? p.getString("M4") : "";
        sender.enterTime = c.startTime;
        sender.lastUpdateTime = c.startTime;
        c.members.put(requesterId, sender);
        for (int i = 0; i < receivers.size(); i++) {
            int id = receivers.getIntValue(i);
            if (id != requesterId && !c.members.containsKey(id)) {
                c.members.put(id, new Member(id, INVITED));
            }
        }
        conversations.put(c.roomId, c);
        reply.put("M2", c.roomId);
        reply.put("M3", loginInfoOf(requesterId));
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode loginInfo(int requesterId, JSONObject p, JSONObject reply) {
        Conversation c = conversations.get(p.getIntValue("M2"));
        if (c == null || c.ended) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        Member m = c.members.get(requesterId);
        if (m == null && p.getIntValue("M3") == 14 && c.multi && sessionOf(c).contains(requesterId)) {
            // Type 14 joins from the chat's list of ongoing calls: a member of the chat may come in.
            m = new Member(requesterId, INVITED);
            c.members.put(requesterId, m);
            changed(c);
            push(c, requesterId, OnAddMemberListener.class, "room " + c.roomId, l -> l.onAddCallback(event(c, null, null, null)));
        }
        if (m == null) {
            return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
        }
        if (m.state == IN_CALL && m.device != null && !m.device.equals(p.getString("M1"))) {
            return AVResponseCode.MULTI_TERMINAL_ERROR;
        }
        reply.put("M2", loginInfoOf(requesterId));
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode heartBeat(int requesterId, JSONObject p, JSONObject reply) {
        Conversation c = conversations.get(p.getIntValue("M3"));
        if (c == null) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        if (c.removed.containsKey(requesterId)) {
            reply.put("M2", membersOf(c));
            reply.put("M4", 1);
            return AVResponseCode.SUCCESS;
        }
        Member m = c.members.get(requesterId);
        if (c.ended || m == null || m.state == QUIT) {
            return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
        }
        for (Member callee : c.members.values()) {
            if (!c.multi && requesterId == me() && callee.state == INVITED && busy(callee.userId)) {
                // the callee's phone, busy in another call, declines while the caller waits
                callee.state = QUIT;
                changed(c);
                HostPush.deliver(OnAVHangUpListener.class, "busy, room " + c.roomId, l -> l.onAnotherBusy(event(c, null, null, null)));
            }
        }
        m.lastUpdateTime = System.currentTimeMillis();
        if (p.getString("M1") != null) {
            m.version = p.getString("M1");
        }
        reply.put("M2", membersOf(c));
        reply.put("M3", m.silentNotice);
        m.silentNotice = 0;
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode manageList(int roomId, JSONObject reply) {
        Conversation c = conversations.get(roomId);
        if (c == null || c.ended) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        reply.put("M2", membersOf(c));
        reply.put("M3", c.eventId);
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode update(int requesterId, int roomId, FSAVParticipantStatus status, String device) {
        Conversation c = conversations.get(roomId);
        if (c == null || c.ended) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        Member m = c.members.get(requesterId);
        if (m == null || status == null) {
            return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
        }
        long now = System.currentTimeMillis();
        if (status == FSAVParticipantStatus.CONNECTED) {
            if (m.state != IN_CALL) {
                m.enterTime = now;
            }
            m.state = IN_CALL;
            m.device = device;
        } else {
            m.state = QUIT;
        }
        m.lastUpdateTime = now;
        changed(c);
        if (status == FSAVParticipantStatus.CONNECTED) {
            push(c, requesterId, OnMultiConnectListener.class, String.valueOf(requesterId), l -> l.multiConnect(requesterId));
        } else if (c.multi) {
            push(c, requesterId, OnAVMultiQuitListener.class, String.valueOf(requesterId), l -> l.onMultiQuit(requesterId));
        } else {
            push(c, requesterId, null, null, null);
        }
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode addMembers(int requesterId, int roomId, JSONArray ids) {
        Conversation c = conversations.get(roomId);
        if (c == null || c.ended) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        if (!c.members.containsKey(requesterId)) {
            return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
        }
        for (int i = 0; ids != null && i < ids.size(); i++) {
            int id = ids.getIntValue(i);
            Member m = c.members.get(id);
            c.removed.remove(id);
            if (m == null) {
                c.members.put(id, new Member(id, INVITED));
            } else if (m.state != IN_CALL) {
                m.state = INVITED;
            }
        }
        changed(c);
        if (ids != null && !ids.toJavaList(Integer.class).contains(me())) {
            push(c, requesterId, OnAddMemberListener.class, "room " + c.roomId, l -> l.onAddCallback(event(c, null, null, null)));
        }
        return AVResponseCode.SUCCESS;
    }

    /** Why a compere's act on the listed members is refused, or null: the conversation and every member must be there. */
    private static AVResponseCode refuseCompereAct(Conversation c, int requesterId, JSONArray ids) {
        if (c == null || c.ended) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        if (ids == null || !c.members.containsKey(requesterId)) {
            return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
        }
        for (int i = 0; i < ids.size(); i++) {
            if (!c.members.containsKey(ids.getIntValue(i))) {
                return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
            }
        }
        return null;
    }

    /** Sets IsSilent (1 may speak, 0 muted) of the listed members; each hears of it in its next heartbeat (1 muted, 2 may speak). */
    private AVResponseCode mute(int requesterId, int roomId, JSONArray ids, int isSilent) {
        Conversation c = conversations.get(roomId);
        AVResponseCode refused = refuseCompereAct(c, requesterId, ids);
        if (refused != null) {
            return refused;
        }
        for (int i = 0; i < ids.size(); i++) {
            Member m = c.members.get(ids.getIntValue(i));
            if (m.isSilent != isSilent) {
                m.isSilent = isSilent;
                m.silentNotice = isSilent == 0 ? 1 : 2;
            }
        }
        changed(c);
        List<Integer> silent = ids.toJavaList(Integer.class);
        if (isSilent == 0) {
            push(c, requesterId, OnManagerMuteListener.class, silent.toString(), l -> l.onMute(event(c, silent, null, null)));
        } else {
            push(c, requesterId, OnManagerCancelMuteListener.class, silent.toString(), l -> l.onCancelMute(event(c, silent, null, null)));
        }
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode muteSelf(int requesterId, int roomId, int isSilent) {
        Conversation c = conversations.get(roomId);
        if (c == null || c.ended) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        Member m = c.members.get(requesterId);
        if (m == null) {
            return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
        }
        m.isSilent = isSilent;
        m.silentNotice = 0;
        changed(c);
        List<Integer> self = Collections.singletonList(requesterId);
        if (isSilent == 0) {
            push(c, requesterId, OnSelfMuteListener.class, self.toString(), l -> l.onMute(event(c, self, null, null)));
        } else {
            push(c, requesterId, OnSelfCancelMuteListener.class, self.toString(), l -> l.onCancelMute(event(c, self, null, null)));
        }
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode removeByCompere(int requesterId, int roomId, JSONArray ids) {
        Conversation c = conversations.get(roomId);
        AVResponseCode refused = refuseCompereAct(c, requesterId, ids);
        if (refused != null) {
            return refused;
        }
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.getIntValue(i);
            c.members.remove(id);
            c.removed.put(id, Boolean.TRUE);
        }
        changed(c);
        List<Integer> removed = ids.toJavaList(Integer.class);
        if (removed.contains(me()) && requesterId != me()) {
            HostPush.deliver(OnSelfRemoveMemberListener.class, removed.toString(), l -> l.onRemoveMember(event(c, null, removed, null)));
        } else {
            push(c, requesterId, OnManagerRemoveMemberListener.class, removed.toString(), l -> l.onRemoveMember(event(c, null, removed, null)));
        }
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode removeOne(int requesterId, int roomId, int userId) {
        Conversation c = conversations.get(roomId);
        if (c == null) {
            return AVResponseCode.CONVERSATION_NOT_EXIST_ERROR;
        }
        if (c.removed.remove(userId) != null) {
            return AVResponseCode.SUCCESS;
        }
        if (c.members.remove(userId) == null) {
            return AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR;
        }
        changed(c);
        return AVResponseCode.SUCCESS;
    }

    private AVResponseCode listOfSession(String sessionId, JSONObject reply) {
        JSONArray list = new JSONArray();
        for (Conversation c : conversations.values()) {
            if (c.ended || !c.multi || sessionId == null || !sessionId.equals(c.sessionId)) {
                continue;
            }
            List<Integer> inCall = new ArrayList<>();
            for (Member m : c.members.values()) {
                if (m.state == IN_CALL) {
                    inCall.add(m.userId);
                }
            }
            JSONObject o = new JSONObject();
            o.put("AppRoomId", c.roomId);
            o.put("initiatorId", c.initiatorId);
            o.put("participantList", inCall);
            o.put("StartTime", c.startTime);
            list.add(o);
        }
        reply.put("M2", list);
        reply.put("M3", UUID.nameUUIDFromBytes(String.valueOf(sessionId).getBytes()).toString());
        return AVResponseCode.SUCCESS;
    }

    // ---- helpers ----

    private static int me() {
        return AccountManager.getAccount().getEmployeeIntId();
    }

    /** Whether the user is in a call of another conversation, so that their phone answers busy. */
    private boolean busy(int userId) {
        for (Conversation c : conversations.values()) {
            Member m = c.members.get(userId);
            if (!c.ended && m != null && m.state == IN_CALL) {
                return true;
            }
        }
        return false;
    }

    /** What the signed-in user's host delivers of a change another user made to a call the user is in: the event, then the end if the change ended it. */
    private <T> void push(Conversation c, int actor, Class<T> type, String what, HostPush.Push<T> event) {
        Member m = c.members.get(me());
        if (actor == me() || m == null || m.state != IN_CALL && m.state != INVITED) {
            return;
        }
        if (type != null) {
            HostPush.deliver(type, what, event);
        }
        if (c.ended && c.multi) {
            HostPush.deliver(OnAVMultiEndListener.class, "room " + c.roomId, l -> l.onMultiEnd(event(c, null, null, null)));
        } else if (c.ended) {
            HostPush.deliver(OnAVHangUpListener.class, "hang-up, room " + c.roomId, l -> l.onAnotherHandUp(event(c, null, null, null)));
        }
    }

    private static AVEventMsgData event(Conversation c, List<Integer> silent, List<Integer> removed, List<Integer> noAnswer) {
        return new AVEventMsgData(c.roomId, System.currentTimeMillis(), silent, removed, noAnswer);
    }

    /** The chat's participants, as the host's message store keeps them. */
    private static List<Integer> sessionOf(Conversation c) {
        List<Integer> ids = new ArrayList<>();
        for (SessionParticipantSLR p : MsgDataController.getInstace(null).getSessionBySessionID(c.sessionId).getParticipants()) {
            ids.add(p.getParticipantId());
        }
        return ids;
    }

    /** A conversation lasts while someone is in it and someone else is in it or still invited. */
    private void changed(Conversation c) {
        c.eventId++;
        int inCall = 0, present = 0;
        for (Member m : c.members.values()) {
            if (m.state == IN_CALL) {
                inCall++;
            }
            if (m.state == IN_CALL || m.state == INVITED) {
                present++;
            }
        }
        if (inCall == 0 || present < 2) {
            c.ended = true;
        }
    }

    private JSONArray membersOf(Conversation c) {
        JSONArray list = new JSONArray();
        for (Member m : c.members.values()) {
            JSONObject o = new JSONObject();
            o.put("M1", c.roomId);
            o.put("M2", m.userId);
            o.put("M3", m.version);
            o.put("M4", m.isCompere);
            o.put("M5", m.isSilent);
            o.put("M6", m.isOpenVideo);
            o.put("M7", m.enterTime);
            o.put("M8", m.lastUpdateTime);
            o.put("M9", m.state);
            list.add(o);
        }
        return list;
    }

    private static JSONObject loginInfoOf(int userId) {
        String identifier = "E." + AccountManager.getAccount().getEnterpriseAccount() + "." + userId;
        JSONObject o = new JSONObject();
        o.put("M1", "sig-" + Integer.toHexString(identifier.hashCode()));
        o.put("M2", identifier);
        o.put("M3", "av");
        o.put("M4", "");
        o.put("M5", 1400000001);
        o.put("M6", 0);
        return o;
    }
}
