// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves: one month
// as a grid of days under the weekday names (Sunday first), showing only that month's days. A
// tapped day is selected; today's number is blue and the selected day is ringed; a day with a
// scheme gets a dot of its scheme colour. The month moves with scrollToPre and scrollToNext,
// which select the month's first day (today in today's month).
package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 7;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected = today();
    private int year = selected.getYear();
    private int month = selected.getMonth();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Also tells the listener of the day selected now. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthListener = listener;
    }

    /** Shows only the days of the month on view; this calendar never shows others. */
    public void setOnlyCurrentMode() {
        invalidate();
    }

    /** Marks the days of the map (keyed by Calendar.toString), replacing the marks before. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        invalidate();
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    private void moveMonth(int by) {
        int oldYear = year;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(year, month - 1 + by, 1);
        year = first.get(java.util.Calendar.YEAR);
        month = first.get(java.util.Calendar.MONTH) + 1;
        Calendar today = today();
        select(today.getYear() == year && today.getMonth() == month ? today : day(year, month, 1), false);
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
        if (year != oldYear && yearListener != null) {
            yearListener.onYearChange(year);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private int firstColumn() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(year, month - 1, 1);
        return first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(year, month - 1, 1);
        return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = Math.round(44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(rowHeight * ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) ROWS;
        float baseline = cellHeight / 2 - (text.descent() + text.ascent()) / 2;
        text.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), baseline, text);
        }
        Calendar today = today();
        int start = firstColumn();
        for (int d = 1; d <= daysInMonth(); d++) {
            int cell = start + d - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float top = cellHeight * (cell / 7 + 1);
            Calendar scheme = schemes.get(day(year, month, d).toString());
            if (scheme != null) {
                mark.setStyle(Paint.Style.FILL);
                mark.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, top + cellHeight * 0.85f, cellHeight * 0.06f, mark);
            }
            if (selected.getYear() == year && selected.getMonth() == month && selected.getDay() == d) {
                mark.setStyle(Paint.Style.STROKE);
                mark.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
                mark.setColor(Color.parseColor("#1E6FD9"));
                canvas.drawCircle(cx, top + cellHeight / 2, Math.min(cellWidth, cellHeight) * 0.38f, mark);
            }
            boolean isToday = today.getYear() == year && today.getMonth() == month && today.getDay() == d;
            text.setColor(isToday ? Color.parseColor("#1E6FD9") : Color.parseColor("#222222"));
            canvas.drawText(String.valueOf(d), cx, top + baseline, text);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            int d = row * 7 + column - firstColumn() + 1;
            if (row >= 0 && d >= 1 && d <= daysInMonth()) {
                select(day(year, month, d), true);
            }
        }
        return true;
    }
}
