/*
 * Home screen that shows a clock, a calendar, Wi-Fi strength, battery state and the latest stored
 * weather, and sends taps to info dialogs or other screens. onCreate binds the views, sets up the
 * backend, image-loader and object-storage clients, and starts LocationService, which onDestroy
 * stops. Each onStart registers one receiver for time, date, battery, Wi-Fi signal and
 * weather-update broadcasts and then redraws everything through updateData. onStop unregisters
 * that receiver, so the indicators refresh only while the screen is visible. The weather text is
 * reread from the WeatherDB table whenever LocationService broadcasts an update.
 */
package com.mitenia.experience.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.activeandroid.query.Select;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mitenia.experience.R;
import com.mitenia.experience.bean.WeatherDB;
import com.mitenia.experience.config.AppConfig;
import com.mitenia.experience.movie.MovieActivity;
import com.mitenia.experience.service.LocationService;
import com.mitenia.experience.utils.L;
import com.mitenia.experience.view.CustomCalendarView;
import com.mitenia.experience.view.CustomClockView;
import com.mitenia.experience.view.DialogNoBtn;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bound once in initView. onClick and the broadcast receiver compare against or draw into
     * these references.
     */
    private CustomClockView clockView;
    private LinearLayout llWeather;
    private Button btnHealth;
    private ImageView ivPhoto;
    private Button btnMovie;
    private ImageView ivDrawer;
    private ImageView ivRouter;
    private ImageView ivBattery;
    private CustomCalendarView calendarView;
    private ImageView ivPhone;
    private TextView tvWeatherAddress;
    private TextView tvWeatherTem;
    private TextView tvWeatherContent;
    private ImageView ivWeatherIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before anything else here, because the receiver, onClick and updateData all
        // dereference the view fields.
        initView();
        initSDK();
        // LocationService writes the WeatherDB rows and broadcasts ACTION_WEATHER_UPDATE, which
        // both this screen and WeatherActivity listen for.
        startService(new Intent(this, LocationService.class));
        // Asks the Bmob update agent to check for a newer app version.
        BmobUpdateAgent.update(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps each register/unregister pair inside
        // one start–stop cycle.
        register();
        // Redraws at once, because minute ticks, Wi-Fi changes and weather broadcasts sent while
        // the screen was stopped are not delivered afterwards.
        updateData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the startService call in onCreate.
        stopService(new Intent(this, LocationService.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.v("onConfigurationChanged");
    }

    /**
     * Every tap is routed to this activity's onClick, which tells the views apart by reference.
     */
    private void initView(){
        clockView = (CustomClockView) findViewById(R.id.btn_clock);
        llWeather = (LinearLayout) findViewById(R.id.ll_weather_main);
        btnHealth = (Button) findViewById(R.id.btn_health);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        btnMovie = (Button) findViewById(R.id.btn_movie);
        ivDrawer = (ImageView) findViewById(R.id.iv_drawer);
        ivRouter = (ImageView) findViewById(R.id.iv_router);
        ivBattery = (ImageView) findViewById(R.id.iv_battery);
        calendarView = (CustomCalendarView) findViewById(R.id.btn_calendar);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        tvWeatherAddress = (TextView) findViewById(R.id.tv_weather_address);
        tvWeatherContent = (TextView) findViewById(R.id.tv_weather_content);
        tvWeatherTem = (TextView) findViewById(R.id.tv_weather_tem);
        ivWeatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);

        clockView.setOnClickListener(this);
        llWeather.setOnClickListener(this);
        btnHealth.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        btnMovie.setOnClickListener(this);
        ivDrawer.setOnClickListener(this);
        ivRouter.setOnClickListener(this);
        ivBattery.setOnClickListener(this);
        calendarView.setOnClickListener(this);
        ivPhone.setOnClickListener(this);
    }

    private void initSDK(){
        // bmob
        Bmob.initialize(MainActivity.this, "BMOB_APP_ID_PLACEHOLDER");
        // Registers this device installation with the backend.
        BmobInstallation.getCurrentInstallation(MainActivity.this).save();
        // imageloader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplication())
                .memoryCacheExtraOptions(480, 800)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .writeDebugLogs()
                .build();
        // Decoded bitmaps are capped at 480x800 in memory, only one size per image is kept in
        // memory, the LRU memory cache holds 2 MiB, and the disk cache is limited to 50 MiB and
        // 100 files. init must come before any other ImageLoader use.
        ImageLoader.getInstance().init(config);
        // oss
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("OSS_ACCESS_KEY_ID_PLACEHOLDER", "OSS_ACCESS_KEY_SECRET_PLACEHOLDER");
        // Built with the application context rather than the activity.
        OSS oss = new OSSClient(getApplicationContext(), AppConfig.OSS_ENDPOINT, credentialProvider);
        // Stored on the application object inherited from BaseActivity, which makes the client
        // reachable beyond this activity.
        application.setOss(oss);
    }

    private void register(){
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // TIME_TICK arrives once a minute and reaches only receivers registered in code, as this
        // one is.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // BATTERY_CHANGED is sticky, so registering delivers the current battery state to
        // onReceive at once. That is why updateData does not draw the battery.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(LocationService.ACTION_WEATHER_UPDATE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // One receiver serves every action in the filter, so each action is dispatched here by
            // its string.
            if (action.equals(Intent.ACTION_TIME_TICK)) { //更改时间
                L.v("ACTION_TIME_TICK");
                clockView.updateTime();
            } else if (action.equals(Intent.ACTION_DATE_CHANGED)) { //更改日期
                calendarView.updateCalendar();
            } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) { //wifi信号发生改变
                updateWifi();
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) { //电池电量改变时刷新
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {//正在充电
                    ivBattery.setImageResource(R.drawable.animation_battery);
                    // An animation drawable shows only its first frame until start is called.
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivBattery.getDrawable();
                    animationDrawable.start();
                } else {
                    // This level-list drawable picks its image from the level set below.
                    ivBattery.setImageResource(R.drawable.level_list_battery);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    // The percentage is level over scale, truncated. For example, a level of 45 on
                    // a scale of 100 gives 45, which falls in the 41–60 band and shows level 3.
                    int per = (int) ((float) level / scale * 100);
                    if (per > 0 && per <= 20) {
                        ivBattery.setImageLevel(1);
                    } else if (per > 20 && per <= 40) {
                        ivBattery.setImageLevel(2);
                    } else if (per > 40 && per <= 60) {
                        ivBattery.setImageLevel(3);
                    } else if (per > 60 && per <= 80) {
                        ivBattery.setImageLevel(4);
                    } else if (per > 80 && per <= 100) {
                        ivBattery.setImageLevel(5);
                    }
                }
            } else if (action.equals(LocationService.ACTION_WEATHER_UPDATE)) {
                updateWeather();
            }
        }
    };

    /**
     * Draws every indicator except the battery. The sticky battery broadcast covers that on
     * registration.
     */
    private void updateData() {
        calendarView.updateCalendar();
        clockView.updateTime();
        updateWifi();
        updateWeather();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in initView. Taps on the router
        // and battery icons do nothing.
        if (v == clockView) {
            DialogNoBtn.showDialog(MainActivity.this, getResources().getString(R.string.dialog_main_clock));
        } else if (v == llWeather) {
            Intent intent = new Intent(MainActivity.this, WeatherActivity.class);
            startActivity(intent);
        } else if (v == btnHealth) {
            DialogNoBtn.showDialog(MainActivity.this, getResources().getString(R.string.dialog_main_healthy));
        } else if (v == ivPhoto) {
            DialogNoBtn.showDialog(MainActivity.this, getResources().getString(R.string.dialog_main_photo));
        } else if (v == btnMovie) {
            Intent intent = new Intent(MainActivity.this, MovieActivity.class);
            startActivity(intent);
        } else if (v == ivDrawer) {
            // Starts the drawer animation and then shows the info dialog over it.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivDrawer.getDrawable();
            animationDrawable.start();
            DialogNoBtn.showDialog(MainActivity.this, getResources().getString(R.string.dialog_main_drawer));
        } else if (v == ivRouter) {
        } else if (v == ivBattery) {
        } else if (v == calendarView) {
            DialogNoBtn.showDialog(MainActivity.this, getResources().getString(R.string.dialog_main_calendar));
        } else if (v == ivPhone) {
            // Starts the phone icon animation before opening PhoneActivity.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivPhone.getDrawable();
            animationDrawable.start();
            Intent intent = new Intent(MainActivity.this, PhoneActivity.class);
            startActivity(intent);
        }
    }

    private void updateWifi(){
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int signal = 0;
        // A null BSSID means no access point is associated, so the icon stays at level 0.
        if (wifiInfo.getBSSID() != null) {
            // calculateSignalLevel with 4 levels maps the RSSI to 0–3, which becomes the router
            // icon's drawable level.
            signal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4); // 信号强度，分为4级（0-3）
        }
        ivRouter.setImageLevel(signal);
    }

    /**
     * Reads every WeatherDB row but shows only the first. An empty table leaves the previous text
     * on screen.
     */
    private void updateWeather(){
        List<WeatherDB> weatherDBList = new Select().from(WeatherDB.class).execute();
        if (weatherDBList != null && weatherDBList.size() != 0){
            tvWeatherAddress.setText(weatherDBList.get(0).city);
            tvWeatherContent.setText(weatherDBList.get(0).weather);
            // The temperature is the text between the first full-width colon and the ℃ sign. For
            // example, a weatherdataDate containing "…：28℃" gives "28".
            tvWeatherTem.setText(weatherDBList.get(0).weatherdataDate.substring(weatherDBList.get(0).weatherdataDate.indexOf("：") + 1, weatherDBList.get(0).weatherdataDate.indexOf("℃")));
            ivWeatherIcon.setImageResource(LocationService.getWeatherIcon(weatherDBList.get(0).weather));
        }
    }

}
