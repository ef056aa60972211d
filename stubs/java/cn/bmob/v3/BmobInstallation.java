/*
 * Stand-in for the backend SDK's device installation record. The stand-in backend keeps no
 * installations, so save() has nothing to send.
 */
package cn.bmob.v3;

import android.content.Context;

public class BmobInstallation extends BmobObject {

    public static BmobInstallation getCurrentInstallation(Context context) {
        return new BmobInstallation();
    }

    public void save() {
    }
}
