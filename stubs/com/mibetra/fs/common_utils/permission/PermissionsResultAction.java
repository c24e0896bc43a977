// Stand-in for the host app's permission helper (com.mibetra.fs.common_utils.permission).
package com.mibetra.fs.common_utils.permission;

import java.util.List;

public abstract class PermissionsResultAction {

    public abstract void onGranted(List<String> permissions);

    public abstract void onDenied(List<String> permissions);
}
