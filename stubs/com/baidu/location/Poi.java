/* Stand-in for the Baidu location SDK (a device service, not served): fixes come from Android's LocationManager, see LocationClient. */
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
