/*
 * Wraps the private preferences file named avCall in a lazily created singleton that writes
 * strings and booleans and reads booleans back. Only the context passed on the first getInstance
 * call is used; contexts passed on later calls are ignored.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    //SP 存储一些独立的设置
    public static volatile SharedPreferencesUtils instance;
    private Context context;

    /**
     * Double-checked creation on the volatile field means threads racing on the first call all get
     * the same instance.
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences;

    public SharedPreferencesUtils(Context context){
        this.context = context;
        preferences =  context.getSharedPreferences("avCall",Context.MODE_PRIVATE);
    }

    //存储
    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // that follows sees the new value even before it is saved.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        //提交
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        //提交
        editor.apply();
    }

    //获取根据传递的key  获取对应value
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean status = preferences.getBoolean(key, defaultValue);
        return status;
    }

}
