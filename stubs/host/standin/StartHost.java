// The start: does the host's part that Android does on a device, here in Robolectric. It starts
// the stand-in server and points the app's settings at it, creates the Application and the
// manifest's launcher activity (created, started, resumed, visible), starts LocationService as the
// activity asks, runs the main looper until the weather has come or ten seconds have passed, and
// prints what the home screen shows. Run it with the README's start command.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        server.pointSettingsHere();
        try {
            Application application = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(application.getPackageName());
            List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(launch, 0);
            Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
            android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class)).setup().get();

            Intent service = shadowOf(application).getNextStartedService();
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                    .create().startCommand(0, 1);

            TextView city = activity.findViewById(activity.getResources().getIdentifier("tv_weather_address", "id", application.getPackageName()));
            long end = System.currentTimeMillis() + 10_000;
            while (city.getText().length() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    /** Each visible view with an id: its text, or the drawable it shows and that drawable's level. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (name != null && view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (name != null && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + name + ": " + (res > 0 ? view.getResources().getResourceEntryName(res) : "image")
                    + " (level " + ((ImageView) view).getDrawable().getLevel() + ")");
        } else if (name != null) {
            System.out.println(indent + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), name != null ? indent + "  " : indent);
            }
        }
    }
}
