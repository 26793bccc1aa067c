package com.melrorio.zashpoc.view.formatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * X axis labels of the report chart. The bars sit at their list index (0 to n-1), and the index
 * is turned into a label by the report's time format: FORMAT_DAY (1) gives the hour of the day
 * ("00" to "23"), FORMAT_WEEK (2) the weekday of startDate + index ("Mon"), FORMAT_MONTH (3) the
 * day of the month of startDate + index ("1" to "31"). Values that are not a bar index (negative
 * or fractional) get no label.
 */
public class DayAxisValueFormatter extends ValueFormatter {

    private static final int FORMAT_DAY = 1;
    private static final int FORMAT_WEEK = 2;
    private static final int FORMAT_MONTH = 3;

    private final BarChart chart;
    private final int format;
    private final Date startDate;

    /**
     * startDate may be null for FORMAT_DAY. For the week and month formats a null start counts
     * as today.
     */
    public DayAxisValueFormatter(BarChart chart, int format, Date startDate) {
        this.chart = chart;
        this.format = format;
        this.startDate = startDate;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || Math.abs(value - index) > 0.01f) {
            return "";
        }
        switch (format) {
            case FORMAT_DAY:
                return String.format(Locale.US, "%02d", index % 24);
            case FORMAT_WEEK:
                return new SimpleDateFormat("EEE", Locale.getDefault()).format(dayAfterStart(index).getTime());
            case FORMAT_MONTH:
                return String.valueOf(dayAfterStart(index).get(Calendar.DAY_OF_MONTH));
            default:
                return String.valueOf(index);
        }
    }

    private Calendar dayAfterStart(int days) {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }
}
