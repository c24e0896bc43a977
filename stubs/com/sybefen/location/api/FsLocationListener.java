// Stand-in for the host app's part: a location listener.
package com.sybefen.location.api;

public interface FsLocationListener {
    void onLocationReceived(FsLocationResult result, int resultCode);
}
