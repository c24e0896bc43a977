// Stand-in for the host app's part: statistics error kinds.
package com.sybefen.stat_engine.statuscode;

public enum ErrTypeEnum {
    Biz_Error
}
