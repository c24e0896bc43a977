/*
 * Drives each request helper of the communication package against an in-process
 * AVConversationServer and the fault hooks of WebApiUtils, and records every callback through
 * dynamic proxies. A test makes one request, and the reply is posted to the main looper. call()
 * then idles that looper and pops the single recorded callback, and arg() returns that callback's
 * first argument. What other phones do is simulated by calling the server directly with user ids
 * other than ME. Each call() must follow exactly one request, because it asserts that exactly one
 * callback is pending.
 */
package com.sybefen.plugin.avcall.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.mibetra.fs.pluginapi.avcall.FSAVParticipantStatus;
import com.mibetra.fs.pluginapi.avcall.result.AVConversation;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.fshttp.web.http.WebApiUtils;
import com.sybefen.plugin.avcall.communication.beans.AVUserLoginInfo;
import com.sybefen.plugin.avcall.communication.beans.ConversationManageListResult;
import com.sybefen.plugin.avcall.communication.beans.ConversationMemberResult;
import com.sybefen.plugin.avcall.communication.beans.CreateMultiAVConversationResult;
import com.sybefen.plugin.avcall.communication.beans.CreateSecondDoubleAVConversationResult;
import com.sybefen.plugin.avcall.communication.beans.HeartBeatInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every live request of communication/ runs from its util through the server replacement to its callback. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    /**
     * The user the requests act as; its login identifier appears as E.71.1001 and it shows up as
     * the initiator of the rooms it creates.
     */
    private static final int ME = 1001;
    /**
     * A shared singleton, so its rooms would carry over between tests without the reset in setUp.
     */
    private final AVConversationServer server = AVConversationServer.get();
    /** Callback calls as "method" and their arguments, recorded on the main looper only. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Kept in step with calls, one entry per callback invocation; it holds only the first
     * argument, or null for a method without arguments.
     */
    private final List<Object> args = new ArrayList<>();

    @Before
    public void setUp() {
        // This clears the rooms, queued replies and injected HTTP failures, so a replyNext or
        // failNext left unused by one test cannot answer a request in the next.
        server.reset();
        WebApiUtils.clearFaults();
    }

    @SuppressWarnings("unchecked")
    private <T> T rec(Class<T> type) {
        // Every callback interface method records its name and returns null. A call arriving off
        // the main looper is recorded as "off-main", so every assertEquals("onSuccess", call())
        // also checks the thread.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? method.getName() : "off-main");
            args.add(a == null ? null : a[0]);
            return null;
        });
    }

    /**
     * Set by call() and read by arg(), so arg() always refers to the most recent callback.
     */
    private Object lastArg;

    /** Runs the main looper and returns the one callback call made; arg() is its first argument. */
    private String call() {
        // Idling runs the posted reply. If there is no callback or more than one, the assertion
        // message shows all recorded names.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls.toString(), 1, calls.size());
        // Removing the entries leaves both lists empty for the next request.
        lastArg = args.remove(0);
        return calls.remove(0);
    }

    private Object arg() {
        return lastArg;
    }

    /**
     * ME creates a multi conversation on dev-A and must get onSuccess; the receivers are only
     * invited until the server answers for them.
     */
    private int createMulti(String session, Integer... receivers) {
        CreateMultiAVConversationUtil.createConversation(Arrays.asList(receivers), session, "dev-A", "V1.0",
                rec(CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallbackEx.class));
        assertEquals("onSuccess", call());
        return ((CreateMultiAVConversationResult) arg()).AppRoomId;
    }

    private List<ConversationMemberResult> members(int room) {
        GetConversationManageListUtil.getManageList(room, rec(GetConversationManageListUtil.GetConversationManageListResultCallback.class));
        assertEquals("onSuccess", call());
        return ((ConversationManageListResult) arg()).ConversationManageList;
    }

    /**
     * This is a linear search that returns null when the user is absent, which is how removal is
     * asserted.
     */
    private static ConversationMemberResult member(List<ConversationMemberResult> list, int userId) {
        for (ConversationMemberResult m : list) {
            if (m.UserId == userId) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void createConversationsAndLoginInfoOnTheMainLooper() {
        CreateMultiAVConversationUtil.createConversation(Arrays.asList(1002, 1003), "chat-1", "dev-A", "V1.0",
                rec(CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallbackEx.class));
        // Nothing is recorded before the looper is idled, which proves the callback is posted
        // rather than called inline.
        assertTrue(calls.isEmpty());
        assertEquals("onSuccess", call());
        CreateMultiAVConversationResult multi = (CreateMultiAVConversationResult) arg();
        assertNotEquals(0, multi.AppRoomId);
        assertEquals("E.71.1001", multi.AVUserLoginInfo.Identifier);

        CreateSecondDoubleAVConversationUtil.createSecondDoubleConversation(1002, "chat-2", "dev-A", "V1.0",
                rec(CreateSecondDoubleAVConversationUtil.OnCreateSecondDoubleAVConversationCallbackEx.class));
        assertEquals("onSuccess", call());
        int pair = ((CreateSecondDoubleAVConversationResult) arg()).AppRoomId;
        // The pair call gets its own room, whose two members are ME and 1002.
        assertNotEquals(multi.AppRoomId, pair);
        assertEquals(2, members(pair).size());

        // Called from another phone: this user gets the room's login info.
        int incoming = server.call(1004, true, "chat-3", Arrays.asList(ME, 1005));
        GetAVUserLoginInfoUtil.getUserLoginInfo(rec(GetAVUserLoginInfoUtil.GetAVUserLoginInfoCallbackEx.class), "dev-A", incoming, 13);
        assertEquals("onSuccess", call());
        assertEquals("E.71.1001", ((AVUserLoginInfo) arg()).Identifier);
        // Room 999 was never created on the server, so the reply carries
        // CONVERSATION_NOT_EXIST_ERROR through onErrorCode.
        GetAVUserLoginInfoUtil.getUserLoginInfo(rec(GetAVUserLoginInfoUtil.GetAVUserLoginInfoCallbackEx.class), "dev-A", 999, 13);
        assertEquals("onErrorCode", call());
        assertEquals(AVResponseCode.CONVERSATION_NOT_EXIST_ERROR.getErrorCode(), arg());

        // In a call on dev-A, a call from another terminal is refused.
        UpdateMultiAVConversationUtil.updateMultiAVConversation(incoming, "chat-3", FSAVParticipantStatus.CONNECTED, 0, "dev-A",
                rec(UpdateMultiAVConversationUtil.OnUpdateMultiAVConversationCallback.class));
        assertEquals("onSuccess", call());
        // ME is CONNECTED on dev-A, so a create from dev-B is answered through onStatusReceived
        // with MULTI_TERMINAL_ERROR instead of onSuccess.
        CreateMultiAVConversationUtil.createConversation(Arrays.asList(1002), "chat-1", "dev-B", "V1.0",
                rec(CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallbackEx.class));
        assertEquals("onStatusReceived", call());
        assertEquals(AVResponseCode.MULTI_TERMINAL_ERROR.getErrorCode(), arg());
    }

    @Test
    public void heartbeatReportsMembersAnswersMuteAndRemovalThenTheEnd() {
        int room = server.call(1002, true, "chat-1", Arrays.asList(ME, 1003));
        UpdateMultiAVConversationUtil.updateMultiAVConversation(room, "chat-1", FSAVParticipantStatus.CONNECTED, 0, "dev-A",
                rec(UpdateMultiAVConversationUtil.OnUpdateMultiAVConversationCallback.class));
        assertEquals("onSuccess", call());
        // After the refusal, 1003's state in the heartbeat list is 3, while ME, after updating to
        // CONNECTED, has state 1.
        server.refuse(room, 1003);
        // The compere (1002) mutes this user from another phone.
        JSONObject mute = new JSONObject();
        mute.put("M1", Arrays.asList(ME));
        mute.put("M2", room);
        mute.put("M4", 0);
        // The server handles this as a request from 1002, the room's creator, which is why 1002 is
        // the compere in the heartbeat list.
        server.handle(1002, "MuteAllmembersNotice", mute);

        SendBeatHeartInfoUtils.sendHeartBeat("V1.0", 1, room, "chat-1", 1, 1, rec(SendBeatHeartInfoUtils.SendBeatHeartInfoCallback.class));
        assertEquals("onSuccess", call());
        HeartBeatInfoResult beat = (HeartBeatInfoResult) arg();
        // The heartbeat carries the mute notice as a flag of 1, although ME's IsSilent is 0.
        assertEquals(1, beat.silentStatusNotice);
        assertEquals(0, beat.memberRemovedNotice);
        assertEquals(1, member(beat.ConversationManageList, 1002).IsCompere);
        assertEquals(1, member(beat.ConversationManageList, ME).state);
        assertEquals(0, member(beat.ConversationManageList, ME).IsSilent);
        assertEquals(3, member(beat.ConversationManageList, 1003).state);

        JSONObject remove = new JSONObject();
        remove.put("M1", room);
        remove.put("M2", Arrays.asList(ME));
        // The removal is only seen through the next heartbeat, whose memberRemovedNotice becomes
        // 1; ME is still in the room until the removeSingleMember call that follows.
        server.handle(1002, "RemoveMemberFromConversationNotice", remove);
        SendBeatHeartInfoUtils.sendHeartBeat("V1.0", 1, room, "chat-1", 1, 1, rec(SendBeatHeartInfoUtils.SendBeatHeartInfoCallback.class));
        assertEquals("onSuccess", call());
        assertEquals(1, ((HeartBeatInfoResult) arg()).memberRemovedNotice);
        RemoveFromConversationUtils.removeSingleMember(room, "chat-1", ME, rec(RemoveFromConversationUtils.RemoveSelfCallback.class));
        assertEquals("onSuccess", call());
        SendBeatHeartInfoUtils.sendHeartBeat("V1.0", 1, room, "chat-1", 1, 1, rec(SendBeatHeartInfoUtils.SendBeatHeartInfoCallback.class));
        // Once ME has left, a heartbeat for the room fails with MEMBER_NOT_IN_CONVERSATION_ERROR
        // through onError.
        assertEquals("onError", call());
        assertEquals(AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR.getErrorCode(), arg());

        // A pair call ends when the other side hangs up.
        int pair = server.call(1002, false, "chat-2", Arrays.asList(ME));
        UpdateDoubleAVConversationUtil.updateDoubleAVConversation(pair, "chat-2", FSAVParticipantStatus.CONNECTED, 0, "dev-A",
                rec(UpdateDoubleAVConversationUtil.OnUpdateDoubleAVConversationCallback.class));
        assertEquals("onSuccess", call());
        // After 1002 quits, a pair conversation has no other side, so ME's next heartbeat fails in
        // the same way as after a removal.
        server.quit(pair, 1002);
        SendBeatHeartInfoUtils.sendHeartBeat("V1.0", 1, pair, "chat-2", 0, 1, rec(SendBeatHeartInfoUtils.SendBeatHeartInfoCallback.class));
        assertEquals("onError", call());
        assertEquals(AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR.getErrorCode(), arg());
    }

    @Test
    public void compereAddsMutesAndRemovesMembers() {
        // ME creates the room, so ME is the compere that adds, mutes and removes members below.
        int room = createMulti("chat-1", 1002, 1003);
        server.answer(room, 1002);
        server.answer(room, 1003);
        AddMembersToMultiAVConversationUtil.addMembers(Arrays.asList(1004), room, "chat-1",
                rec(AddMembersToMultiAVConversationUtil.OnAddMembersToMultiAVConversationCallback.class));
        // Adding members reports its status through onStatusReceived, and 0 means success. The
        // added 1004 has state 0 because it has not answered.
        assertEquals("onStatusReceived", call());
        assertEquals(0, arg());
        assertEquals(0, member(members(room), 1004).state);

        MuteSingleMemberUtils.muteSingleMember(1002, room, "chat-1", 0, rec(MuteSingleMemberUtils.GetConversationMemberResultCallback.class));
        assertEquals("onSuccess", call());
        MuteAllmembersUtils.muteAllMembers(new ArrayList<>(Arrays.asList(1003, 1004)), room, "chat-1", 0,
                rec(MuteAllmembersUtils.GetConversationMemberResultCallback.class));
        assertEquals("onSuccess", call());
        MuteSelfUtils.muteSelf(room, "chat-1", 0, 1, rec(MuteSelfUtils.MuteSelfCallback.class));
        assertEquals("onSuccess", call());
        List<ConversationMemberResult> list = members(room);
        // Every mute call passes 0, so every member, ME included, ends up with IsSilent 0.
        for (int id : new int[]{ME, 1002, 1003, 1004}) {
            assertEquals(0, member(list, id).IsSilent);
        }

        RemoveMemberFromConversationUtils.removeMember(room, new ArrayList<>(Arrays.asList(1003)), "chat-1",
                rec(RemoveMemberFromConversationUtils.GetConversationMemberResultCallback.class));
        assertEquals("onSuccess", call());
        RemoveFromConversationUtils.removeSingleMember(room, "chat-1", 1004, rec(RemoveFromConversationUtils.RemoveSelfCallback.class));
        assertEquals("onSuccess", call());
        list = members(room);
        // Of ME, 1002, 1003 and 1004, only ME and 1002 are left: 1003 was removed by the compere
        // and 1004 through removeSingleMember.
        assertEquals(2, list.size());
        assertEquals(null, member(list, 1003));

        // Status codes the callbacks turn into failures.
        MuteSingleMemberUtils.muteSingleMember(1003, room, "chat-1", 1, rec(MuteSingleMemberUtils.GetConversationMemberResultCallback.class));
        assertEquals("onFailed", call());
        RemoveMemberFromConversationUtils.removeMember(999, new ArrayList<>(Arrays.asList(1002)), "chat-1",
                rec(RemoveMemberFromConversationUtils.GetConversationMemberResultCallback.class));
        assertEquals("onError", call());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheChatsOngoingConversations() {
        int room = createMulti("chat-1", 1002, 1003);
        server.answer(room, 1002);
        // This room belongs to chat-2 and does not include ME, so it must not appear in the chat-1
        // list.
        server.call(1004, true, "chat-2", Arrays.asList(1005));
        GetMultiAVConversationListUtil.getMultiList("chat-1", rec(GetMultiAVConversationListUtil.OnGetMultiAVConversationListCallback.class));
        assertEquals("onSuccess", call());
        List<AVConversation> list = (List<AVConversation>) arg();
        assertEquals(1, list.size());
        assertEquals(room, list.get(0).AppRoomId);
        assertEquals(ME, list.get(0).initiatorId);
        // 1003 never answered, so the participant list has only the members who joined, in order:
        // ME, then 1002.
        assertEquals(Arrays.asList(ME, 1002), list.get(0).participantList);

        // Both members leave: the conversation ends and is no longer listed.
        UpdateMultiAVConversationUtil.updateMultiAVConversation(room, "chat-1", FSAVParticipantStatus.HANG_UP, 1, "dev-A",
                rec(UpdateMultiAVConversationUtil.OnUpdateMultiAVConversationCallback.class));
        assertEquals("onSuccess", call());
        server.quit(room, 1002);
        GetMultiAVConversationListUtil.getMultiList("chat-1", rec(GetMultiAVConversationListUtil.OnGetMultiAVConversationListCallback.class));
        assertEquals("onSuccess", call());
        assertTrue(((List<AVConversation>) arg()).isEmpty());

        // An error status is a failure, not an empty success.
        WebApiUtils.replyNext("GetAllUserConversations", "{\"M1\":10002}");
        GetMultiAVConversationListUtil.getMultiList("chat-1", rec(GetMultiAVConversationListUtil.OnGetMultiAVConversationListCallback.class));
        assertEquals("onFailed", call());
    }

    @Test
    public void missingBodyAndHttpFailureReachTheirCallbacks() {
        // Status 0 with no conversation fields in the body reaches onFailure.
        WebApiUtils.replyNext("CreateMultiAVConversation", "{\"M1\":0,\"M2\":5}");
        CreateMultiAVConversationUtil.createConversation(Arrays.asList(1002), "chat-1", "dev-A", "V1.0",
                rec(CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallbackEx.class));
        assertEquals("onFailure", call());
        // An empty body has no status at all and is reported through onStatusReceived as
        // UNKNOWN_ERROR.
        WebApiUtils.replyNext("CreateMultiAVConversation", "");
        CreateMultiAVConversationUtil.createConversation(Arrays.asList(1002), "chat-1", "dev-A", "V1.0",
                rec(CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallbackEx.class));
        assertEquals("onStatusReceived", call());
        assertEquals(AVResponseCode.UNKNOWN_ERROR.getErrorCode(), arg());
        // failNext makes the next request fail with this HTTP status, which reaches
        // onWebApiFailure instead of a status callback.
        WebApiUtils.failNext("CreateMultiAVConversation", 503);
        CreateMultiAVConversationUtil.createConversation(Arrays.asList(1002), "chat-1", "dev-A", "V1.0",
                rec(CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallbackEx.class));
        assertEquals("onWebApiFailure", call());

        // For login info, status 0 without a body reaches onEmpty rather than a failure.
        WebApiUtils.replyNext("GetAVUserLoginInfoNew", "{\"M1\":0}");
        GetAVUserLoginInfoUtil.getUserLoginInfo(rec(GetAVUserLoginInfoUtil.GetAVUserLoginInfoCallbackEx.class), "dev-A", 5, 13);
        assertEquals("onEmpty", call());
        WebApiUtils.failNext("GetAVUserLoginInfoNew", 500);
        GetAVUserLoginInfoUtil.getUserLoginInfo(rec(GetAVUserLoginInfoUtil.GetAVUserLoginInfoCallbackEx.class), "dev-A", 5, 13);
        assertEquals("onWebApiFailed", call());
        // The heartbeat has no separate HTTP callback: the HTTP status, 502 here, goes to onError
        // as its first argument, as server error codes do.
        WebApiUtils.failNext("SendBeatHeartInfo", 502);
        SendBeatHeartInfoUtils.sendHeartBeat("V1.0", 1, 5, "chat-1", 1, 1, rec(SendBeatHeartInfoUtils.SendBeatHeartInfoCallback.class));
        assertEquals("onError", call());
        assertEquals(502, arg());
    }
}
