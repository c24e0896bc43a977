// Stand-in for the host app's permission helper (com.mibetra.fs.common_utils.permission).
package com.mibetra.fs.common_utils.permission;

public interface GrantedExecuter {
    void exe();
}
