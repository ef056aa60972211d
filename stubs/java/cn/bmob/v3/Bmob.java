/*
 * Stand-in for the backend SDK (cn.bmob.v3), which is not served. The stand-in backend is a set of
 * local data files (see BmobQuery), so it needs no application key and initialize has nothing to do.
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    public static void initialize(Context context, String appId) {
    }
}
