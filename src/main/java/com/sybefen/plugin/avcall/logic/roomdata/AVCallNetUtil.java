/*
 * Maps the device's active network to one of five levels: none, Wi-Fi, or a 2G, 3G or 4G mobile
 * class. The ConnectivityManager's active NetworkInfo decides the result, and mobile connections
 * are graded by their TelephonyManager subtype.
 */
package com.sybefen.plugin.avcall.logic.roomdata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network type a call runs on, as reported to statistics and to the SDK room.
 */
class AVCallNetUtil {
    /**
     * The returned values are these five ints, 0 to 4, not the platform's network type constants.
     */
    static final int NET_NONE = 0;
    static final int NET_WIFI = 1;
    static final int NET_2G = 2;
    static final int NET_3G = 3;
    static final int NET_4G = 4;

    static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type that is not mobile counts as Wi-Fi here, for example an Ethernet
        // connection.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            // Every subtype not listed above lands here, including LTE and NETWORK_TYPE_UNKNOWN,
            // so an unrecognized mobile link is reported as 4G.
            default:
                return NET_4G;
        }
    }
}
