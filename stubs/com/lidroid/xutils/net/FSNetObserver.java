// Stand-in for the host app's part: an observer of network changes.
package com.lidroid.xutils.net;

public abstract class FSNetObserver {
    public static class NetAction {
        private final boolean available;
        private final boolean wifi;

        public NetAction(boolean available, boolean wifi) {
            this.available = available;
            this.wifi = wifi;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isWifi() {
            return wifi;
        }
    }

    public abstract void notify(NetAction action);
}
