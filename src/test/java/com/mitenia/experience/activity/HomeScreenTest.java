/*
 * Robolectric tests of the launcher, the phone screen and the two-button dialog: what the launcher
 * shows at start, how broadcasts redraw its views, what each tile does, the dial intent, and the
 * dialog's handlers. Launcher tests build MainActivity through TestHost.home, which starts
 * TestHost's server on first use.
 */
package com.mitenia.experience.activity;

import static com.mitenia.experience.TestHost.drawableName;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.TestHost;
import com.mitenia.experience.movie.MovieActivity;
import com.mitenia.experience.service.LocationService;
import com.mitenia.experience.view.DialogTwoBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Joins the four digit images' resource names in hour-then-minute order; at 09:45 both this
     * and expectedClock give "clock_0clock_9clock_4clock_5".
     */
    private static String clockImages(MainActivity home) {
        return drawableName(home.findViewById(R.id.iv_hour_1)) + drawableName(home.findViewById(R.id.iv_hour_2))
                + drawableName(home.findViewById(R.id.iv_minute_1)) + drawableName(home.findViewById(R.id.iv_minute_2));
    }

    private static String expectedClock() {
        return new SimpleDateFormat("HHmm").format(new Date()).replaceAll("(\\d)", "clock_$1");
    }

    /**
     * Reads tv_dialog_content of the newest AlertDialog, which serves both the no-button notices
     * and DialogTwoBtn.
     */
    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.getWindow().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    @Test
    public void launcherShowsTimeDateAndTheLocatedWeather() throws Exception {
        // Sampled before and after the build, so the check still passes when a minute boundary
        // falls in between.
        String before = expectedClock();
        MainActivity home = TestHost.home();
        String shown = clockImages(home);
        assertTrue(shown, shown.equals(before) || shown.equals(expectedClock()));
        assertEquals(new SimpleDateFormat("dd").format(new Date()), ((TextView) home.findViewById(R.id.tv_day)).getText());
        assertNotNull(((BaseApplication) home.getApplication()).getOss());

        // Robolectric only records started services, so the test builds LocationService from the
        // same intent and runs its start command by hand before awaiting the city.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        TextView city = home.findViewById(R.id.tv_weather_address);
        // The weather comes back over HTTP, so the test polls, idling the main looper, until the
        // city text is filled.
        TestHost.waitFor(() -> city.getText().length() > 0);
        // These are the values TestHost's server answers with; the launcher is expected to show 多云
        // with the weather_cloud_2 icon.
        assertEquals("深圳", city.getText());
        assertEquals("多云", ((TextView) home.findViewById(R.id.tv_weather_content)).getText());
        assertEquals("28", ((TextView) home.findViewById(R.id.tv_weather_tem)).getText());
        assertEquals("weather_cloud_2", drawableName(home.findViewById(R.id.iv_weather_icon)));
    }

    @Test
    public void broadcastsRefreshClockCalendarBatteryAndWifi() throws Exception {
        MainActivity home = TestHost.home();
        ((ImageView) home.findViewById(R.id.iv_hour_1)).setImageResource(R.mipmap.weather_na);
        ((TextView) home.findViewById(R.id.tv_day)).setText("");
        // The digit image and the day text were set wrong just above, so the asserts pass only if
        // these broadcasts redraw them.
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        home.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // Broadcasts are delivered only when the main looper runs.
        shadowOf(home.getMainLooper()).idle();
        assertEquals(expectedClock(), clockImages(home));
        assertEquals(new SimpleDateFormat("dd").format(new Date()), ((TextView) home.findViewById(R.id.tv_day)).getText());

        ImageView battery = home.findViewById(R.id.iv_battery);
        // Pairs of battery percent (scale 100) and the expected level of level_list_battery: 45
        // gives 3, 10 gives 1, 100 gives 5, and 0 also expects 5.
        int[][] levels = {{45, 3}, {10, 1}, {100, 5}, {0, 5}};
        for (int[] level : levels) {
            home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level[0])
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
            shadowOf(home.getMainLooper()).idle();
            assertEquals("level_list_battery", drawableName(battery));
            assertEquals("battery " + level[0], level[1], battery.getDrawable().getLevel());
        }
        // A charging status alone, with no level or scale, switches to animation_battery and
        // starts it.
        home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(home.getMainLooper()).idle();
        assertEquals("animation_battery", drawableName(battery));
        assertTrue(((AnimationDrawable) battery.getDrawable()).isRunning());

        // The RSSI broadcast carries no extras, so the signal of -50 dBm is installed in
        // WifiManager for the launcher to read.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-50);
        shadowOf((WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        home.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(home.getMainLooper()).idle();
        ImageView router = home.findViewById(R.id.iv_router);
        // The router level must match the platform's 4-step level for -50 dBm, and being above
        // zero keeps a blank icon from passing.
        assertEquals(WifiManager.calculateSignalLevel(-50, 4), router.getDrawable().getLevel());
        assertTrue(router.getDrawable().getLevel() > 0);
    }

    @Test
    public void tilesShowNoticesOrOpenTheirScreens() throws Exception {
        MainActivity home = TestHost.home();
        // Each pair is a view and the notice it must show; each dialog is read before the next
        // click replaces it.
        int[][] notices = {{R.id.btn_clock, R.string.dialog_main_clock}, {R.id.btn_health, R.string.dialog_main_healthy},
                {R.id.iv_photo, R.string.dialog_main_photo}, {R.id.btn_calendar, R.string.dialog_main_calendar},
                {R.id.iv_drawer, R.string.dialog_main_drawer}};
        for (int[] notice : notices) {
            home.findViewById(notice[0]).performClick();
            assertEquals(home.getString(notice[1]), dialogText());
        }
        assertTrue(((AnimationDrawable) ((ImageView) home.findViewById(R.id.iv_drawer)).getDrawable()).isRunning());

        // The second number indexes opened; getNextStartedActivity takes one started activity per
        // click, in click order.
        int[][] screens = {{R.id.ll_weather_main, 0}, {R.id.btn_movie, 1}, {R.id.iv_phone, 2}};
        Class<?>[] opened = {WeatherActivity.class, MovieActivity.class, PhoneActivity.class};
        for (int[] screen : screens) {
            home.findViewById(screen[0]).performClick();
            assertEquals(opened[screen[1]].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(((AnimationDrawable) ((ImageView) home.findViewById(R.id.iv_phone)).getDrawable()).isRunning());

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.iv_router).performClick();
        home.findViewById(R.id.iv_battery).performClick();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        // The three queued activities were already taken above, so null means the router and
        // battery clicks started none.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void phoneScreenShowsAndDialsTheNumber() {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        String number = phone.getString(R.string.phone_number);
        assertEquals(number, ((TextView) phone.findViewById(R.id.tv_phone_number)).getText());
        assertEquals(phone.getString(R.string.phone_content), ((TextView) phone.findViewById(R.id.tv_phone_content)).getText());
        phone.findViewById(R.id.btn_phone_call).performClick();
        Intent dial = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void twoButtonDialogShowsContentAndCallsItsHandlers() {
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        DialogTwoBtn dialog = new DialogTwoBtn(activity);
        StringBuilder clicks = new StringBuilder();
        dialog.setContent("继续吗？");
        dialog.setBtnYOnClick(v -> clicks.append("Y"));
        dialog.setBtnNOnClick(v -> clicks.append("N"));
        dialog.show();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续吗？", dialogText());
        // Confirm then cancel must each run their own handler once, in order, giving "YN".
        shown.getWindow().findViewById(R.id.btn_dialog_confirm).performClick();
        shown.getWindow().findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("YN", clicks.toString());
        dialog.dismiss();
        assertFalse(shown.isShowing());

        // Showing the dialog again must still display the content and call the confirm handler.
        dialog.show();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续吗？", dialogText());
        again.getWindow().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("YNY", clicks.toString());
    }
}
