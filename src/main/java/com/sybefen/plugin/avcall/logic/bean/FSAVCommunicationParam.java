/*
 * Carries the parameters for joining an AV room and provides static helpers that build and parse
 * member identifiers of the form E.<userId>.<roomId>. Creation and parsing both pass through the
 * nested encipher, which returns its input unchanged while its enabled flag is false. A round trip
 * through create and parseRoomId therefore gives back the room ID.
 */
package com.sybefen.plugin.avcall.logic.bean;

import com.mibetra.fs.encryption.FSEncipher;
import com.mibetra.fs.pluginapi.avcall.RoomType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 连接腾讯AVSDK，建立通信时，需要携带的参数封装
 *
 */
public class FSAVCommunicationParam {
    /**
     * 房间类型
     */
    public RoomType roomType;

    /**
     * 发起端（主叫）AV标识FSAVIdentifier信息
     */
    public String senderIdentifier;

    /**
     * 标识一次通信，多个终端间需要一致
     */
    public int    roomId;

    /**
     * 透传信息ID
     */
    public String sessionId;

    /**
     * 被叫FSAVIdentifier列表，发起语音通话时，需要携带在该字段中
     */
    public List<String> receiverIdentifiers;
    /**
     * 当前通话的一些标记
     */
    public int flags;

    /**
     * Stores the receiver list reference as given.
     */
    public FSAVCommunicationParam(RoomType roomType, String sessionId, int roomId, String senderIdentifier,
                                  List<String> receiverIdentifiers, int flags) {
        this.roomType = roomType;
        this.sessionId = sessionId;
        this.roomId = roomId;
        this.senderIdentifier = senderIdentifier;
        this.receiverIdentifiers = receiverIdentifiers;
        this.flags = flags;
    }

    @Override
    public String toString() {
        // flags is not included in the text.
        return "FSAVCommunicationParam [roomType=" + roomType + ", sessionId=" + sessionId + ", senderIdentifier=" + senderIdentifier +
                ", roomId=" + roomId + ",receiverIdentifiers=" + receiverIdentifiers
                + "]";
    }

    /**
     * identifier加密工具
     *
     */
    static public class FSAVIdentifierEncipher {
        /**
         * While false, encrypt and decrypt return their argument unchanged.
         */
        private static boolean enabled = false;

        public static String encrypt(String nonEncrypt) {
            if (enabled) {
                return FSEncipher.defaultEncrypt(nonEncrypt);
            } else {
                return nonEncrypt;
            }
        }

        public static String decrypt(String encrypted) {
            if (enabled) {
                return FSEncipher.defaultDecrypt(encrypted);
            } else {
                return encrypted;
            }
        }
    }

    /**
     * identifier构造器
     *
     */
    static public class FSAVIdentifierCreator {

        public static String create(String userId, int roomId) {
            // For example, user abc and room 42 give E.abc.42 while encryption is disabled.
            return FSAVIdentifierEncipher.encrypt("E." + userId + "." + roomId);
        }

        /**
         * Returns 0 when the decrypted text does not start with the pattern. The user part matches
         * word characters only, so E.a-b.5 yields 0, and a digit run too large for an int makes
         * parseInt throw NumberFormatException.
         */
        public static int parseRoomId(String identifier) {
            identifier = FSAVIdentifierEncipher.decrypt(identifier);

            Pattern pattern = Pattern.compile("^E\\.(\\w+)\\.(\\d+)");
            Matcher matcher = pattern.matcher(identifier);

            if (matcher.find()) {
                return Integer.parseInt(matcher.group(2));
            } else {
                return 0;
            }
        }

        /**
         * Keeps input order with one entry per identifier, using 0 for any identifier that fails
         * to parse.
         */
        public static List<Integer> parseRoomIds(List<String> identifiers) {
            List<Integer> result = new ArrayList<>();

            for (String identifier : identifiers) {
                result.add(parseRoomId(identifier));
            }
            return result;
        }

    }

}
