// Stand-in for the host app's part: the socket heartbeat's messages as plain classes (no socket carries them here).
package com.fs.fsprobuf;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ServerProtobuf {
    private ServerProtobuf() {
    }

    public static final class SendAVCallHeartBeatInfo {
        public String clientVersion;
        public int memberState;
        public long conversationId;
        public String sessionId;
        public int conversationType;
        public int silentStatus;

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Gives the fields as UTF-8 JSON text, unlike a protobuf-generated message, whose
         * toByteArray gives the binary wire format.
         */
        public byte[] toByteArray() {
            return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
        }

        public static final class Builder {
            private final SendAVCallHeartBeatInfo info = new SendAVCallHeartBeatInfo();

            public Builder setClientVersion(String v) {
                info.clientVersion = v;
                return this;
            }

            public Builder setMemberState(int v) {
                info.memberState = v;
                return this;
            }

            public Builder setConversationId(long v) {
                info.conversationId = v;
                return this;
            }

            public Builder setSessionId(String v) {
                info.sessionId = v;
                return this;
            }

            public Builder setConversationType(int v) {
                info.conversationType = v;
                return this;
            }

            public Builder setSilentStatus(int v) {
                info.silentStatus = v;
                return this;
            }

            /**
             * Returns the builder's single instance, so setters called after build change the
             * message already built, unlike protobuf, where build gives a separate immutable
             * message.
             */
            public SendAVCallHeartBeatInfo build() {
                return info;
            }
        }
    }

    public static final class AVConversationMember {
        public long conversationId;
        public long enterTime;
        public int isCompere;
        public int isOpenVideo;
        public int isSilent;
        public long lastUpdateTime;
        public int userCallingStatus;
        public int userId;
        public String version;

        public long getConversationId() {
            return conversationId;
        }

        public long getEnterTime() {
            return enterTime;
        }

        public int getIsCompere() {
            return isCompere;
        }

        public int getIsOpenVideo() {
            return isOpenVideo;
        }

        public int getIsSilent() {
            return isSilent;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public int getUserCallingStatus() {
            return userCallingStatus;
        }

        public int getUserId() {
            return userId;
        }

        public String getVersion() {
            return version;
        }
    }

    public static final class HeartBeatInfoBack {
        public int statusResult;
        public int memberRemovedNotice;
        public int silentStatusNotice;
        public List<AVConversationMember> memberList = new ArrayList<>();

        public int getStatusResult() {
            return statusResult;
        }

        public int getMemberRemovedNotice() {
            return memberRemovedNotice;
        }

        public int getSilentStatusNotice() {
            return silentStatusNotice;
        }

        public List<AVConversationMember> getMemberList() {
            return memberList;
        }
    }
}
