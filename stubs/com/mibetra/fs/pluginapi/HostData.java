// Stand-in for the host app's part: the signed-in account and colleagues, read from stubs/host-data.json.
package com.mibetra.fs.pluginapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetra.fs.pluginapi.contact.beans.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HostData {
    private static JSONObject data;
    private static final Map<Integer, User> users = new LinkedHashMap<>();

    private HostData() {
    }

    /** Reads the file named by the system property "host.data", else stubs/host-data.json under the working directory. */
    public static synchronized JSONObject get() {
        if (data == null) {
            String path = System.getProperty("host.data", "stubs/host-data.json");
            try {
                data = JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("host data file " + path + " unreadable", e);
            }
            JSONArray list = data.getJSONArray("colleagues");
            for (int i = 0; i < list.size(); i++) {
                JSONObject o = list.getJSONObject(i);
                users.put(o.getIntValue("id"), new User(o.getIntValue("id"), o.getString("name"), o.getString("imageUrl")));
            }
        }
        return data;
    }

    public static synchronized Map<Integer, User> users() {
        get();
        return users;
    }
}
