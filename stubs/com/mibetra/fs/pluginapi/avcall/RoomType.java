// Stand-in for the host app's part: call room type.
package com.mibetra.fs.pluginapi.avcall;

public enum RoomType {
    ROOM_PAIR, ROOM_MULTI;

    public static boolean isMulti(RoomType type) {
        return type == ROOM_MULTI;
    }
}
