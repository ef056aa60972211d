/*
 * Detail screen that shows today's weather and a three-day outlook from the WeatherDB rows written
 * by LocationService. onStart registers a receiver for the weather-update broadcast and renders
 * once, and onStop unregisters it. updateWeather fills today's fields from row 0 and the outlook
 * from rows 1 to 3. It gets the air-quality label from row 0's PM2.5 reading through
 * getAirQuality. It gets the outlook dates by adding 1, 2 and 3 days to row 0's date through
 * calculateEndDate.
 */
package com.mitenia.experience.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mitenia.experience.R;
import com.mitenia.experience.bean.WeatherDB;
import com.mitenia.experience.service.LocationService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherActivity extends Activity{

    private TextView tvCity;
    private TextView tvDate;
    private TextView tvTem;
    private TextView tvTemRange;
    private TextView tvContent;
    private TextView tvAirQuality;
    private ImageView ivIcon;

    /**
     * Each numbered group of views shows the outlook row with the same index.
     */
    private TextView tvWeek_1;
    private TextView tvDate_1;
    private TextView tvContent_1;
    private TextView tvTemRange_1;
    private ImageView ivIcon_1;

    private TextView tvWeek_2;
    private TextView tvDate_2;
    private TextView tvContent_2;
    private TextView tvTemRange_2;
    private ImageView ivIcon_2;

    private TextView tvWeek_3;
    private TextView tvDate_3;
    private TextView tvContent_3;
    private TextView tvTemRange_3;
    private ImageView ivIcon_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(mBroadcastReceiver, new IntentFilter(LocationService.ACTION_WEATHER_UPDATE));
        // Broadcasts missed while stopped are not replayed, so the screen is rendered on each
        // start; while it is visible, the weather broadcast refreshes it.
        updateWeather();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Looks up every view once. The _1 to _3 suffixes match list indexes 1 to 3 in updateWeather.
     */
    private void initView(){
        tvCity = (TextView) findViewById(R.id.tv_weather_city);
        tvDate = (TextView) findViewById(R.id.tv_weather_date);
        tvTem = (TextView) findViewById(R.id.tv_weather_tem);
        tvContent = (TextView) findViewById(R.id.tv_weather_content);
        tvTemRange = (TextView) findViewById(R.id.tv_weather_tem_range);
        tvAirQuality = (TextView) findViewById(R.id.tv_weather_air_quality);
        ivIcon = (ImageView) findViewById(R.id.iv_weather_icon);

        tvWeek_1 = (TextView) findViewById(R.id.tv_weather_week_1);
        tvDate_1 = (TextView) findViewById(R.id.tv_weather_date_1);
        tvContent_1 = (TextView) findViewById(R.id.tv_weather_content_1);
        tvTemRange_1 = (TextView) findViewById(R.id.tv_weather_tem_1);
        ivIcon_1 = (ImageView) findViewById(R.id.iv_weather_icon_1);

        tvWeek_2 = (TextView) findViewById(R.id.tv_weather_week_2);
        tvDate_2 = (TextView) findViewById(R.id.tv_weather_date_2);
        tvContent_2 = (TextView) findViewById(R.id.tv_weather_content_2);
        tvTemRange_2 = (TextView) findViewById(R.id.tv_weather_tem_2);
        ivIcon_2 = (ImageView) findViewById(R.id.iv_weather_icon_2);

        tvWeek_3 = (TextView) findViewById(R.id.tv_weather_week_3);
        tvDate_3 = (TextView) findViewById(R.id.tv_weather_date_3);
        tvContent_3 = (TextView) findViewById(R.id.tv_weather_content_3);
        tvTemRange_3 = (TextView) findViewById(R.id.tv_weather_tem_3);
        ivIcon_3 = (ImageView) findViewById(R.id.iv_weather_icon_3);
    }

    /**
     * Listens only for the weather update, so each broadcast rereads the table and redraws the
     * whole screen.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LocationService.ACTION_WEATHER_UPDATE)) {
                updateWeather();
            }
        }
    };

    private void updateWeather(){
        List<WeatherDB> weatherDBList = new Select().from(WeatherDB.class).execute();
        // Rendered only when the table holds the four rows that LocationService writes, because
        // rows 1 to 3 are read unchecked.
        if (weatherDBList!=null && weatherDBList.size()>=4) {
            tvCity.setText(weatherDBList.get(0).city);
            // Keeps the text from the fourth character up to the character before the space that
            // precedes the last "(", and adds the prefix 今天 ("today").
            tvDate.setText("今天" + " " + weatherDBList.get(0).weatherdataDate.substring(3, weatherDBList.get(0).weatherdataDate.lastIndexOf("(") - 1));
            // Uses the same colon-to-℃ extraction as the home screen's temperature.
            tvTem.setText(weatherDBList.get(0).weatherdataDate.substring(weatherDBList.get(0).weatherdataDate.indexOf("：") + 1, weatherDBList.get(0).weatherdataDate.indexOf("℃")));
            ivIcon.setImageResource(LocationService.getWeatherIcon(weatherDBList.get(0).weather));
            tvContent.setText(weatherDBList.get(0).weather);
            tvTemRange.setText(weatherDBList.get(0).tempRange);
            // pm25 must hold an integer string, because getAirQuality parses it with
            // Integer.parseInt.
            tvAirQuality.setText(getAirQuality(weatherDBList.get(0).pm25));

            // Row 0's date is parsed as yyyy-MM-dd. If parsing fails, the current time stands in,
            // so the outlook dates count from today.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            try {
                date = sdf.parse(weatherDBList.get(0).date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The weekday is the first two characters of weatherdataDate, with 周 widened to 星期.
            // For example, 周五 becomes 星期五.
            tvWeek_1.setText(weatherDBList.get(1).weatherdataDate.substring(0, 2).replace("周", "星期"));
            // Outlook dates are computed from row 0's date and are not read from the rows
            // themselves.
            tvDate_1.setText(calculateEndDate(date, 1));
            tvContent_1.setText(weatherDBList.get(1).weather);
            tvTemRange_1.setText(weatherDBList.get(1).tempRange);
            ivIcon_1.setImageResource(LocationService.getWeatherIcon(weatherDBList.get(1).weather));

            tvWeek_2.setText(weatherDBList.get(2).weatherdataDate.substring(0, 2).replace("周", "星期"));
            tvDate_2.setText(calculateEndDate(date, 2));
            tvContent_2.setText(weatherDBList.get(2).weather);
            tvTemRange_2.setText(weatherDBList.get(2).tempRange);
            ivIcon_2.setImageResource(LocationService.getWeatherIcon(weatherDBList.get(2).weather));

            tvWeek_3.setText(weatherDBList.get(3).weatherdataDate.substring(0, 2).replace("周", "星期"));
            tvDate_3.setText(calculateEndDate(date, 3));
            tvContent_3.setText(weatherDBList.get(3).weather);
            tvTemRange_3.setText(weatherDBList.get(3).tempRange);
            ivIcon_3.setImageResource(LocationService.getWeatherIcon(weatherDBList.get(3).weather));
        }
    }

    /**
     * Maps a PM2.5 reading to one of six labels. Readings up to 35 are excellent and 36–75 good,
     * then come light, moderate and heavy pollution up to 250, and severe above that. For example,
     * 80 gives light pollution. A non-numeric string makes parseInt throw NumberFormatException.
     */
    private String getAirQuality(String air){
        int pm25 = Integer.parseInt(air);
        if (pm25 <= 35){
            return "空气质量：优";
        }else if (pm25 > 35 && pm25 <= 75){
            return "空气质量：良";
        }else if (pm25 > 75 && pm25 <= 115){
            return "空气质量：轻度污染";
        }else if (pm25 > 115 && pm25 <= 150){
            return "空气质量：中度污染";
        }else if (pm25 > 150 && pm25 <= 250){
            return "空气质量：重度污染";
        }else {
            return "空气质量：严重污染";
        }
    }

    /**
     * Adds the days through Calendar, so month and year boundaries roll over. Adding 1 to the last
     * day of a month gives day 01 of the next month. The result is formatted as MM月dd日 using the
     * default DateFormat instance cast to SimpleDateFormat.
     */
    public String calculateEndDate(Date date, int days){
        Calendar sCalendar = Calendar.getInstance();
        sCalendar.setTime(date);
        sCalendar.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getInstance();
        sdf.applyPattern("MM月dd日");
        return sdf.format(sCalendar.getTime());
    }
}
