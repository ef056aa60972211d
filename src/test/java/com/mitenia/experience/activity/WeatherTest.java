/*
 * Exercises the location service and the weather screen under Robolectric. Starting
 * LocationService leads to a location fix: its city is stored in shared preferences, its forecast
 * replaces the WeatherDB rows, and an ACTION_WEATHER_UPDATE broadcast follows. Tests seed
 * WeatherDB rows, start the service, then wait on the stored city or the row count before reading
 * rows, preferences, broadcasts or WeatherActivity's views. setUp calls TestHost.server() before
 * every test, and tearDown clears the location.city system property that one test sets to steer
 * the fix to an unknown city.
 */
package com.mitenia.experience.activity;

import static com.mitenia.experience.TestHost.drawableName;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.baidu.location.BDLocation;
import com.mitenia.experience.R;
import com.mitenia.experience.TestHost;
import com.mitenia.experience.bean.WeatherDB;
import com.mitenia.experience.service.LocationService;
import com.mitenia.experience.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * The one application the helpers use for preferences, recorded broadcasts and resource names.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test; tests that swap in their own answer through answerAll or
        // stopServer put it back with restartServer.
        TestHost.server();
    }

    @After
    public void tearDown() {
        // Clears the property set by cityTheServiceDoesNotKnowKeepsTheOldForecast so it cannot
        // carry into later tests in the same JVM.
        System.clearProperty("location.city");
    }

    private LocationService startLocationService() {
        // Builds and creates the service, then delivers one start command with start id 1, and
        // returns the live instance so a test can call its listener directly.
        return Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
    }

    private String storedCity() {
        // Reads the "city" key from the SPUtils preference file; null means no fix has been stored
        // since the file was last cleared.
        return app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).getString("city", null);
    }

    private static List<WeatherDB> rows() {
        // All WeatherDB rows in query order; index 0 is read as today and the following indexes as
        // the next days.
        return new Select().from(WeatherDB.class).execute();
    }

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void networkFixStoresTheCityAndReplacesTheForecast() throws Exception {
        // A single stale row, so the test can tell the forecast was replaced rather than appended
        // to.
        new WeatherDB("旧城", "1", "周一 01月01日 (实时：1℃)", "晴", "1℃", "2026-01-01").save();
        startLocationService();
        // Four rows with 深圳 first means the old row is gone and a full four-day forecast was
        // written.
        TestHost.waitFor(() -> rows().size() == 4 && "深圳".equals(rows().get(0).city));
        assertEquals("深圳", storedCity());
        assertEquals("周四 12月17日 (实时：28℃)", rows().get(0).weatherdataDate);
        assertEquals("2026-12-17", rows().get(3).date);
        // The broadcast is checked only after the rows are in place.
        TestHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> LocationService.ACTION_WEATHER_UPDATE.equals(intent.getAction())));
    }

    @Test
    public void cityTheServiceDoesNotKnowKeepsTheOldForecast() throws Exception {
        new WeatherDB("旧城", "1", "周一 01月01日 (实时：1℃)", "晴", "1℃", "2026-01-01").save();
        // A city the forecast answer does not cover: the city is still stored, but the forecast is
        // not.
        System.setProperty("location.city", "火星");
        startLocationService();
        TestHost.waitFor(() -> "火星".equals(storedCity()));
        // A stored city alone does not show that nothing else will follow, so the test gives the
        // service time before checking that the row and the broadcast list are unchanged.
        TestHost.settle(1500);
        assertEquals(1, rows().size());
        assertEquals("旧城", rows().get(0).city);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void answerThatIsNotJsonOrHasFewerDaysKeepsTheOldForecastWithoutACrash() throws Exception {
        new WeatherDB("旧城", "1", "周一 01月01日 (实时：1℃)", "晴", "1℃", "2026-01-01").save();
        String shortForecast = "{\"error\":0,\"date\":\"2026-12-17\",\"results\":[{\"currentCity\":\"深圳\",\"pm25\":\"80\","
                + "\"weather_data\":[{\"date\":\"周四\",\"weather\":\"晴\",\"temperature\":\"20 ~ 12℃\"}]}]}";
        // Two bad answers, tried in turn: an HTML page with status 502, and valid JSON whose
        // weather_data has one day instead of four.
        String[][] answers = {{"502", "text/html", "<html><body>502 Bad Gateway</body></html>"},
                {"200", "application/json", shortForecast}};
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on background threads would otherwise go unseen; collecting them lets
        // the test assert there were none. The previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (String[] answer : answers) {
                HttpServer server = TestHost.answerAll(Integer.parseInt(answer[0]), answer[1], answer[2]);
                try {
                    startLocationService();
                    TestHost.waitFor(() -> storedCity() != null);
                    TestHost.settle(1500);
                } finally {
                    server.stop(0);
                    // Puts the usual server back before the next answer or the next test.
                    TestHost.restartServer();
                }
                // Clearing the preferences makes the next iteration's wait on storedCity depend on
                // a fresh fix.
                app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
        assertEquals(1, rows().size());
        assertEquals("旧城", rows().get(0).city);
    }

    @Test
    public void restartedOrDestroyedServiceLocatesNoMore() throws Exception {
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        TestHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> LocationService.ACTION_WEATHER_UPDATE.equals(intent.getAction())));
        // A second start command, then destroy; clearing the preferences afterwards means any city
        // stored later must come from a fix made after the service ended.
        service.startCommand(0, 2);
        service.destroy();
        app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // Advances the main looper by two hours so any relocation the service had scheduled would
        // have run; a null city shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertNull(storedCity());
    }

    @Test
    public void fixOfAnotherTypeAsksForANewLocation() throws Exception {
        LocationService service = startLocationService();
        TestHost.waitFor(() -> storedCity() != null);
        app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        BDLocation gps = new BDLocation();
        // A fix of type 61 is not stored by the listener: the preferences stay empty right after
        // the call, and then a new fix arrives that stores 深圳, not 别处.
        gps.setLocType(61);
        gps.setCity("别处");
        service.myListener.onReceiveLocation(gps);
        assertNull(storedCity());
        TestHost.waitFor(() -> storedCity() != null);
        assertEquals("深圳", storedCity());
    }

    @Test
    public void weatherTextGivesItsIcon() {
        // Pairs of weather text and drawable name; compound texts such as 雨夹雪转小雨 and 小雨转中雨 get
        // their own icons, and 冰雹 gets weather_na.
        String[][] cases = {{"多云", "weather_cloud_2"}, {"雨夹雪转小雨", "weather_rain_snow"}, {"小雨转中雨", "weather_rain_3"},
                {"暴雪", "weather_snow_1"}, {"阴", "weather_overcast"}, {"冰雹", "weather_na"}};
        for (String[] c : cases) {
            // The weather text is passed as the assertion message, so a failing case names itself.
            assertEquals(c[0], c[1], app.getResources().getResourceEntryName(LocationService.getWeatherIcon(c[0])));
        }
    }

    @Test
    public void weatherScreenShowsTodayAndTheNextThreeDays() throws Exception {
        startLocationService();
        TestHost.waitFor(() -> rows().size() == 4);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertEquals("深圳", text(weather, R.id.tv_weather_city));
        // Today's stored date "周四 12月17日 (实时：28℃)" is shown with 今天 in place of the weekday and
        // without the live reading.
        assertEquals("今天 12月17日", text(weather, R.id.tv_weather_date));
        // Only the number from the live reading, 28, is shown as the current temperature.
        assertEquals("28", text(weather, R.id.tv_weather_tem));
        assertEquals("多云", text(weather, R.id.tv_weather_content));
        assertEquals("30 ~ 22℃", text(weather, R.id.tv_weather_tem_range));
        assertEquals("weather_cloud_2", drawableName(weather.findViewById(R.id.iv_weather_icon)));
        assertEquals("空气质量：轻度污染", text(weather, R.id.tv_weather_air_quality));
        // Later days show the full weekday name and the month-day date.
        assertEquals("星期五", text(weather, R.id.tv_weather_week_1));
        assertEquals("12月18日", text(weather, R.id.tv_weather_date_1));
        assertEquals(rows().get(1).weather, text(weather, R.id.tv_weather_content_1));
        assertEquals(rows().get(1).tempRange, text(weather, R.id.tv_weather_tem_1));
        assertEquals("星期日", text(weather, R.id.tv_weather_week_3));
        assertEquals("12月20日", text(weather, R.id.tv_weather_date_3));
        assertEquals(app.getResources().getResourceEntryName(LocationService.getWeatherIcon(rows().get(3).weather)),
                drawableName(weather.findViewById(R.id.iv_weather_icon_3)));
    }

    @Test
    public void weatherScreenNeedsFourRowsAndRendersAgainOnReturn() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Only two rows, fewer than the four the screen needs.
            new WeatherDB("深圳", "35", "周三 12月30日 (实时：20℃)", "晴", "25 ~ 15℃", "2026-12-30").save();
        }
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        // Empty city text shows that the screen rendered nothing with two rows.
        assertEquals("", text(controller.get(), R.id.tv_weather_city));
        controller.pause().stop();
        for (int i = 0; i < 2; i++) {
            new WeatherDB("深圳", "35", "周三 12月30日 (实时：20℃)", "晴", "25 ~ 15℃", "2026-12-30").save();
        }
        // Coming back to the screen reads the table again; it now holds four rows, so the screen
        // renders.
        controller.restart().resume();
        assertEquals("深圳", text(controller.get(), R.id.tv_weather_city));
        // The third day after 12月30日 crosses the year end and is shown as 01月02日.
        assertEquals("01月02日", text(controller.get(), R.id.tv_weather_date_3));
    }

    @Test
    public void broadcastRefreshesAirQualityBandsAndDatesAcrossTheYear() throws Exception {
        for (int i = 0; i < 4; i++) {
            new WeatherDB("深圳", "35", "周三 12月30日 (实时：20℃)", "晴", "25 ~ 15℃", "2026-12-30").save();
        }
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertEquals("12月31日", text(weather, R.id.tv_weather_date_1));
        assertEquals("01月02日", text(weather, R.id.tv_weather_date_3));
        // pm25 values with their expected band; 35 and 36 fall on either side of the 优/良 split,
        // and so do 250 and 251 for 重度污染/严重污染.
        String[][] bands = {{"35", "优"}, {"36", "良"}, {"75", "良"}, {"115", "轻度污染"}, {"150", "中度污染"},
                {"250", "重度污染"}, {"251", "严重污染"}};
        for (String[] band : bands) {
            // The first row stands for today, and its pm25 drives the air quality text.
            WeatherDB first = new Select().from(WeatherDB.class).executeSingle();
            first.pm25 = band[0];
            first.save();
            weather.sendBroadcast(new Intent(LocationService.ACTION_WEATHER_UPDATE));
            // Runs the receiver on the main looper so the screen has redrawn before the check.
            shadowOf(weather.getMainLooper()).idle();
            assertEquals("空气质量：" + band[1], text(weather, R.id.tv_weather_air_quality));
        }
    }
}
