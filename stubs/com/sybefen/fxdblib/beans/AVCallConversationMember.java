// Stand-in for the host app's part: a conversation member as the socket heartbeat reports it.
package com.sybefen.fxdblib.beans;

public class AVCallConversationMember {
    public long conversationId;
    public long enterTime;
    public int isCompere;
    public int isOpenVideo;
    public int isSilent;
    public long lastUpdateTime;
    public int userCallingStatus;
    public int userId;
    public String version;
}
