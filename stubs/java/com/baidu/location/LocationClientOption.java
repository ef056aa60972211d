/*
 * Stand-in for the location SDK's options: how often to locate, and whether to give the address.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean isNeedAddress;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
