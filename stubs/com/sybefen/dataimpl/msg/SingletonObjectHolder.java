// Stand-in for the host app's part: the holder of the plug-in's listeners, through which the host delivers push events.
package com.sybefen.dataimpl.msg;

import java.util.ArrayList;
import java.util.List;

public class SingletonObjectHolder {
    private static final SingletonObjectHolder instance = new SingletonObjectHolder();
    private final List<Object> objects = new ArrayList<>();

    public static SingletonObjectHolder getInstance() {
        return instance;
    }

    public synchronized void addObject(Object object) {
        if (object != null && !objects.contains(object)) {
            objects.add(object);
        }
    }

    public synchronized void removeObject(Object object) {
        objects.remove(object);
    }

    /** A copy, so a listener may remove itself while the host delivers to it. */
    public synchronized <T> List<T> findObjects(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object object : objects) {
            if (type.isInstance(object)) {
                found.add(type.cast(object));
            }
        }
        return found;
    }
}
