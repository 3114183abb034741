package com.hello.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Month grid drawn as a week-day row and six weeks from Sunday, with the days of the neighbouring
 * months greyed. A tap on a day selects it and reports it; with select-more on, two taps select a
 * range.
 */
public class CalendarView extends View {

    /**
     * Hears a tap on a day: the selected range (one day unless select-more is on) and the tapped
     * day.
     */
    public interface OnDateItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int WEEKS = 6;

    /** A day of the month shown; the month buttons move it by one month */
    private Date curDate = new Date();
    private Date selectedStartDate;
    private Date selectedEndDate;
    private Date downDate;
    private boolean selectMore = false;
    /** With select-more on: true after the first tap of a range */
    private boolean pickingEnd = false;
    /** The day of each of the 42 cells */
    private final Date[] days = new Date[7 * WEEKS];
    private OnDateItemClickListener onItemClickListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        fillDays();
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    /**
     * Shows the month of date, with date selected.
     */
    public void setCalendarData(Date date) {
        curDate = date;
        selectedStartDate = date;
        selectedEndDate = date;
        fillDays();
        invalidate();
    }

    public Date getCalendatData() {
        return curDate;
    }

    /**
     * @return the month shown as year-month without padding, e.g. "2015-1"
     */
    public String getYearAndmonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(curDate);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
    }

    /**
     * Shows the month before.
     *
     * @return the new month as getYearAndmonth gives it
     */
    public String clickLeftMonth() {
        return moveMonth(-1);
    }

    /**
     * Shows the month after.
     *
     * @return the new month as getYearAndmonth gives it
     */
    public String clickRightMonth() {
        return moveMonth(1);
    }

    public void setOnDateItemClickListener(OnDateItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private String moveMonth(int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(curDate);
        c.add(Calendar.MONTH, months);
        curDate = c.getTime();
        fillDays();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * The first cell is the Sunday on or before the first of the month shown.
     */
    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.setTime(curDate);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < days.length; i++) {
            days[i] = c.getTime();
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * @return a number that orders days, e.g. 2015032 for 1 February 2015
     */
    private static int dayKey(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    private static int monthOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Seven rows (week days and six weeks), each 3/4 of a column's width.
            height = Math.round(width / 7f * 0.75f * (WEEKS + 1));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = getHeight() / (float) (WEEKS + 1);
        textPaint.setTextSize(rowHeight * 0.4f);
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        textPaint.setColor(Color.parseColor("#666666"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2, rowHeight / 2 + textOffset, textPaint);
        }
        int shownMonth = monthOf(curDate);
        int start = selectedStartDate == null ? -1 : dayKey(selectedStartDate);
        int end = selectedEndDate == null ? start : dayKey(selectedEndDate);
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < days.length; i++) {
            float left = cellWidth * (i % 7);
            float top = rowHeight * (i / 7 + 1);
            int key = dayKey(days[i]);
            boolean selected = key >= start && key <= end;
            if (selected) {
                bgPaint.setColor(Color.parseColor("#09BB07"));
                canvas.drawCircle(left + cellWidth / 2, top + rowHeight / 2, rowHeight * 0.45f, bgPaint);
                textPaint.setColor(Color.WHITE);
            } else if (monthOf(days[i]) == shownMonth) {
                textPaint.setColor(Color.parseColor("#333333"));
            } else {
                textPaint.setColor(Color.parseColor("#BBBBBB"));
            }
            c.setTime(days[i]);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), left + cellWidth / 2, top + rowHeight / 2 + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) (WEEKS + 1))) - 1;
            if (row >= 0 && row < WEEKS && col >= 0 && col < 7) {
                onDayTap(days[row * 7 + col]);
            }
        }
        return true;
    }

    private void onDayTap(Date date) {
        downDate = date;
        if (selectMore && pickingEnd) {
            // The second tap ends the range; a day before its start becomes the start.
            if (dayKey(date) < dayKey(selectedStartDate)) {
                selectedEndDate = selectedStartDate;
                selectedStartDate = date;
            } else {
                selectedEndDate = date;
            }
            pickingEnd = false;
        } else {
            selectedStartDate = date;
            selectedEndDate = date;
            pickingEnd = selectMore;
        }
        invalidate();
        if (onItemClickListener != null) {
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
        }
    }
}
