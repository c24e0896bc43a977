// Stand-in for the host app's part: the statistics engine's timed events, kept in memory.
package com.sybefen.stat_engine.events;

import com.sybefen.stat_engine.statuscode.ErrorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatEvent {
    /** Every tick recorded, e.g. "AV_multi_create:start", "AV_multi_create:error:<type>". */
    public static final List<String> ticks = new ArrayList<>();
    private final String name;

    private StatEvent(String name) {
        this.name = name;
    }

    public static StatEvent ueEvent(String... keys) {
        return new StatEvent(keys.length == 1 ? keys[0] : Arrays.toString(keys));
    }

    private void tick(String what) {
        synchronized (ticks) {
            ticks.add(name + ":" + what);
        }
    }

    public void startTick() {
        tick("start");
    }

    public void endTick() {
        tick("end");
    }

    public void errorTick(ErrorType type) {
        tick("error:" + type);
    }
}
