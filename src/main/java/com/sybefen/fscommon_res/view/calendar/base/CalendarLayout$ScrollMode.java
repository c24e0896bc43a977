package com.sybefen.fscommon_res.view.calendar.base;

/**
 * Axis the gesture committed to after passing the touch slop; null until then.
 */
enum ScrollMode {
    HOR, VER
}
