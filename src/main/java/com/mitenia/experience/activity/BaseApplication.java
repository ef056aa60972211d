package com.mitenia.experience.activity;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.alibaba.sdk.android.oss.OSS;

/**
 * Initialises the ORM and holds the OSS client that MainActivity creates, for the screens that
 * fetch posters.
 */
public class BaseApplication extends Application {

    private OSS oss;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    public OSS getOss() {
        return oss;
    }

    public void setOss(OSS oss) {
        this.oss = oss;
    }
}
