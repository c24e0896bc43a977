// Stand-in for the host app's part: a location fix.
package com.sybefen.location.api;

public class FsLocationResult {
    private final String city;

    public FsLocationResult(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
