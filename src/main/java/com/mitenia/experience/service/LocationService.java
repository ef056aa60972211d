/*
 * Runs in the background, finds the device with the Baidu location SDK, and fetches a forecast for
 * the found city over HTTP. It stores four days of that forecast in the WeatherDB table and
 * broadcasts ACTION_WEATHER_UPDATE. Each onStartCommand stops any earlier client and starts a new
 * LocationClient with an hourly scan and address lookup; onDestroy stops it. The listener saves
 * the city and calls getWeather only for network fixes, and asks for another fix otherwise.
 * getWeatherIcon is a static helper that maps a stored weather phrase to a drawable. Binding is
 * not offered, since onBind returns null.
 */
package com.mitenia.experience.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mitenia.experience.R;
import com.mitenia.experience.config.AppConfig;
import com.mitenia.experience.bean.WeatherBaiduBean;
import com.mitenia.experience.bean.WeatherDB;
import com.mitenia.experience.utils.L;
import com.mitenia.experience.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LocationService extends Service {

    public LocationClient mLocationClient = null;
    /**
     * Created once per service instance and registered with each new client, so it keeps working
     * across client restarts.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Sent after new forecast rows are committed, telling receivers to read WeatherDB again.
     */
    public static final String ACTION_WEATHER_UPDATE = "action_weather_update";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start replaces the client, so the previous one is stopped first.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        // 1000 × 60 × 60 = 3,600,000 ms, so the client reports a fix once an hour; the address
        // option is set because the listener reads getCity.
        int span = 1000 * 60 * 60;
        option.setScanSpan(span);//扫描频率
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 从百度天气获取城市未来4天的天气,存入数据库后发送更新广播
     */
    private void getWeather(String city) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(AppConfig.WEATHER_API + "?location=" + city + "&output=json&ak=" + AppConfig.WEATHER_API_AK + "&mcode=" + AppConfig.WEATHER_API_MCODE)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request off the calling thread, and the callback below runs on OkHttp's
        // worker thread, so both the database writes and the broadcast happen there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only a log line is written; the stored forecast and the
                // broadcast are left untouched.
                L.v("getWeather   onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                L.v("getWeather   onResponse");
                // The body can be read once, so the single string is both logged and parsed.
                String responseText = response.body().string();
                L.v("weather:  " + responseText);
                WeatherBaiduBean baiduBean = null;
                try {
                    // A body that is not valid JSON leaves baiduBean null, which the check below
                    // handles as a failed request.
                    baiduBean = new Gson().fromJson(responseText, WeatherBaiduBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only error 0 with four days is accepted. On any other answer, or an unparseable
                // body, nothing is saved and the old forecast rows stay.
                if (baiduBean != null && baiduBean.getError() == 0
                        && baiduBean.getResults().get(0).getWeather_data().size() >= 4) {
                    WeatherBaiduBean.ResultsEntity resultsEntity = baiduBean.getResults().get(0);

                    // The delete and the four inserts share one transaction. Either all of them
                    // commit, or, if a save throws, endTransaction runs without success and the
                    // old rows remain.
                    ActiveAndroid.beginTransaction();
                    new Delete().from(WeatherDB.class).execute();
                    try {
                        // Exactly four days are stored.
                        for (int i = 0; i < 4; i++) {
                            // Each row repeats the city, PM2.5 and response date, and takes the
                            // date, weather and temperature of day i.
                            WeatherDB weatherDb = new WeatherDB(resultsEntity.getCurrentCity(),
                                    resultsEntity.getPm25(),
                                    resultsEntity.getWeather_data().get(i).getDate(),
                                    resultsEntity.getWeather_data().get(i).getWeather(),
                                    resultsEntity.getWeather_data().get(i).getTemperature(),
                                    baiduBean.getDate());
                            weatherDb.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                    // Reached only after a committed transaction; an exception in the loop
                    // propagates past this line, so no broadcast is sent.
                    sendBroadcast(new Intent(ACTION_WEATHER_UPDATE));
                }
            }
        });
    }

    /**
     * Compound phrases are cut at the first "转" and then matched exactly: "小雨转中雨" becomes "小雨" and
     * gets weather_rain_3. Any phrase not listed, including one with extra characters, gets
     * weather_na.
     */
    public static int getWeatherIcon(String weather) {
        L.v("setWeatherIcon: " + weather);
        if (weather.contains("转")) {
            //小雨转中雨,雨夹雪转小雨 等  显示前一个Icon
            weather = weather.split("转")[0];
        }
        if (weather.equals("大雪") || weather.equals("暴雪")) {
            return R.mipmap.weather_snow_1;
        } else if (weather.equals("大雨") || weather.equals("暴雨") || weather.equals("大暴雨") || weather.equals("特大暴雨")) {
            return R.mipmap.weather_rain_1;
        } else if (weather.equals("多云")) {
            return R.mipmap.weather_cloud_2;
        } else if (weather.equals("雷阵雨")) {
            return R.mipmap.weather_rain_2;
        } else if (weather.equals("霾") || weather.equals("沙尘暴")) {
            return R.mipmap.weather_haze;
        } else if (weather.equals("少云")) {
            return R.mipmap.weather_cloud_1;
        } else if (weather.equals("雾")) {
            return R.mipmap.weather_mist;
        } else if (weather.equals("小雪") || weather.equals("阵雪") || weather.equals("中雪")) {
            return R.mipmap.weather_snow_2;
        } else if (weather.equals("小雨") || weather.equals("中雨")) {
            return R.mipmap.weather_rain_3;
        } else if (weather.equals("阴天") || weather.equals("阴")) {
            return R.mipmap.weather_overcast;
        } else if (weather.equals("雨夹冰雹")) {
            return R.mipmap.weather_rain_hail;
        } else if (weather.equals("雨夹雪")) {
            return R.mipmap.weather_rain_snow;
        } else if (weather.equals("阵雨")) {
            return R.mipmap.weather_rain_4;
        } else if (weather.equals("晴")) {
            return R.mipmap.weather_shine;
        } else {
            return R.mipmap.weather_na;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only network-type fixes are used. Any other type, including a GPS fix or a failure,
            // asks the client for another fix instead of fetching weather.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // The city is saved under "city" before the request, so it is kept even when the
                // weather call fails.
                SPUtils.put(getApplicationContext(), "city", location.getCity());
                L.d("city = " + location.getCity());
                getWeather(location.getCity());
            } else {
                //百度定位未能成功,重新定位
                mLocationClient.requestLocation();
            }
        }
    }
}
