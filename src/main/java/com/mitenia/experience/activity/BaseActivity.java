package com.mitenia.experience.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens; gives them the application, which holds the OSS client.
 */
public class BaseActivity extends Activity {

    protected BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BaseApplication) getApplication();
    }
}
