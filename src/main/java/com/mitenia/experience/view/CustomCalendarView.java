/*
 * Shows today's day of month and weekday name in two text views inflated from a layout; the text
 * changes only when updateCalendar is called.
 */
package com.mitenia.experience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.utils.TimeUtils;

public class CustomCalendarView extends FrameLayout {
    private TextView tvWeek;
    private TextView tvDay;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_main, this);

        tvWeek = findViewById(R.id.tv_week);
        tvDay = findViewById(R.id.tv_day);
    }

    public void updateCalendar(){
        // "ddEEEE" gives a two-digit day followed by the full weekday, e.g. "05Monday" becomes day
        // "05" and week "Monday"; the weekday name follows the default locale.
        String cal = TimeUtils.paserTime(System.currentTimeMillis(),"ddEEEE");
        tvWeek.setText(cal.substring(2));
        tvDay.setText(cal.substring(0, 2));
    }
}
