// Stand-in for the host app's Weex bundle record.
package com.sybefen.fscommon.weex.bundle;

public class BundleInfo {
    public String name;
}
