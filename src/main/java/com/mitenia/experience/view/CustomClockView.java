/*
 * Shows the current 24-hour time as four digit images, one each for the two hour and two minute
 * digits, chosen from a table of ten drawables. The views are found once after inflation, and the
 * images change only when updateTime is called.
 */
package com.mitenia.experience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitenia.experience.R;
import com.mitenia.experience.utils.TimeUtils;

public class CustomClockView extends FrameLayout {
    private ImageView hour1;
    private ImageView hour2;
    private ImageView minute1;
    private ImageView minute2;
    /**
     * The index is the digit shown, so the array must keep the drawables for 0 to 9 in order.
     */
    private int imageList[] = new int[]{R.mipmap.clock_0, R.mipmap.clock_1, R.mipmap.clock_2, R.mipmap.clock_3, R.mipmap.clock_4, R.mipmap.clock_5, R.mipmap.clock_6, R.mipmap.clock_7, R.mipmap.clock_8, R.mipmap.clock_9};

    public CustomClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_clock_main, this);

        hour1 = findViewById(R.id.iv_hour_1);
        hour2 = findViewById(R.id.iv_hour_2);
        minute1 = findViewById(R.id.iv_minute_1);
        minute2 = findViewById(R.id.iv_minute_2);
    }

    public void updateTime(){
        // HHmm always gives four digits with leading zeros, e.g. 09:05 becomes "0905", so each
        // one-character substring is a digit 0 to 9 and stays within imageList.
        String time = TimeUtils.paserTime(System.currentTimeMillis(),"HHmm");
        hour1.setImageResource(imageList[Integer.valueOf(time.substring(0, 1))]);
        hour2.setImageResource(imageList[Integer.valueOf(time.substring(1, 2))]);
        minute1.setImageResource(imageList[Integer.valueOf(time.substring(2, 3))]);
        minute2.setImageResource(imageList[Integer.valueOf(time.substring(3, 4))]);
    }
}
