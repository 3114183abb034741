package com.hello.baby.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.hello.baby.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels, starting at today. The day wheel follows the length of the chosen
 * month.
 */
public class DatePicker extends LinearLayout {
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.su_date_picker, this);
        year = (NumberPicker) findViewById(R.id.year);
        month = (NumberPicker) findViewById(R.id.month);
        day = (NumberPicker) findViewById(R.id.day);
        Calendar today = Calendar.getInstance();
        year.setMinValue(1970);
        // Up to next year: the screens themselves refuse a day after today.
        year.setMaxValue(today.get(Calendar.YEAR) + 1);
        year.setValue(today.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(today.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        day.setMaxValue(today.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                // A day past the new month's end moves back to its last day.
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthChanged);
        month.setOnValueChangedListener(monthChanged);
        // The wheels are turned, not typed into, so no keyboard comes up.
        year.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        month.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        day.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * @return the chosen day at 00:00 local time, in epoch milliseconds
     */
    public long getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        return c.getTimeInMillis();
    }

    /**
     * @return the chosen day as yyyy-MM-dd, e.g. 2015-03-08
     */
    public String getFormaTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(getTime()));
    }
}
