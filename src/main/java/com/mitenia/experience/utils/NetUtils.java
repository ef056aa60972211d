/*
 * Reports whether the device has internet access over a connection other than Wi-Fi.
 */
package com.mitenia.experience.utils;

import com.baseproject.utils.Util;

/**
 * 网络相关辅助类
 */
public class NetUtils {

    public static boolean isMobile() {
        return Util.hasInternet() && !Util.isWifi();
    }


}
