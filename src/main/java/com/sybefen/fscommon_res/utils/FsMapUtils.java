/*
 * Holds map-app constants: MapType pairs a display name with an Android package name for each of
 * three apps, while the listener interface and NaviParam have no members.
 */
package com.sybefen.fscommon_res.utils;

public class FsMapUtils {
    private static final String TAG = FsMapUtils.class.getSimpleName().toString();

    public interface OpenMapNaviListener{

    }

    public static class NaviParam {
    }

    public enum MapType{
        GAO_DE("高德地图", "com.autonavi.minimap"),
        BAI_DU("百度地图", "com.baidu.BaiduMap"),
        TENG_XUN("腾讯地图", "com.tencent.map");

        public String name;
        public String pckName;

        MapType(String name, String pckName) {
            this.name = name;
            this.pckName = pckName;
        }
    }

}
