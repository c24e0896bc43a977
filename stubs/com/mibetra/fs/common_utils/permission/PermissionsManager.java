// Stand-in for the host app's permission manager (com.mibetra.fs.common_utils.permission):
// asks Android for the missing permissions and reports the answer to the pending actions.
package com.mibetra.fs.common_utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionsManager {
    private static final int REQUEST_CODE = 0x51;
    private static final PermissionsManager instance = new PermissionsManager();

    /** Actions waiting for an answer: the permissions each still waits for, asked for, and refused. */
    private final Map<PermissionsResultAction, List<String>> pending = new HashMap<>();
    private final Map<PermissionsResultAction, List<String>> requested = new HashMap<>();
    private final Map<PermissionsResultAction, List<String>> denied = new HashMap<>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        String[] missing = register(activity, permissions, action);
        if (missing != null) {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        String[] missing = register(fragment.getActivity(), permissions, action);
        if (missing != null) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        Map<PermissionsResultAction, List<String>> granted = new HashMap<>();
        Map<PermissionsResultAction, List<String>> refused = new HashMap<>();
        synchronized (this) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                for (Map.Entry<PermissionsResultAction, List<String>> e : pending.entrySet()) {
                    if (e.getValue().remove(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.get(e.getKey()).add(permissions[i]);
                    }
                }
            }
            Iterator<Map.Entry<PermissionsResultAction, List<String>>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<PermissionsResultAction, List<String>> e = it.next();
                if (!e.getValue().isEmpty()) {
                    continue;
                }
                it.remove();
                List<String> no = denied.remove(e.getKey());
                List<String> all = requested.remove(e.getKey());
                if (no.isEmpty()) {
                    granted.put(e.getKey(), all);
                } else {
                    refused.put(e.getKey(), no);
                }
            }
        }
        for (Map.Entry<PermissionsResultAction, List<String>> e : granted.entrySet()) {
            e.getKey().onGranted(e.getValue());
        }
        for (Map.Entry<PermissionsResultAction, List<String>> e : refused.entrySet()) {
            e.getKey().onDenied(e.getValue());
        }
    }

    /** Returns the permissions still to ask for, or null when all are granted (the action then runs at once). */
    private String[] register(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            return null;
        }
        pending.put(action, new ArrayList<>(missing));
        requested.put(action, new ArrayList<>(Arrays.asList(permissions)));
        denied.put(action, new ArrayList<String>());
        return missing.toArray(new String[0]);
    }
}
