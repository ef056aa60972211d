/*
 * Stand-in for the backend SDK's update check. The stand-in backend publishes no app versions, so
 * the check finds no update and shows nothing.
 */
package cn.bmob.v3.update;

import android.content.Context;

public class BmobUpdateAgent {

    public static void update(Context context) {
    }
}
