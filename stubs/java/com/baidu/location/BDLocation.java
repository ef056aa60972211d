/*
 * Stand-in for the location SDK's fix (com.baidu.location, a device service that is not served).
 */
package com.baidu.location;

public class BDLocation {

    /** A fix found from the network (cell and Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private String city;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
