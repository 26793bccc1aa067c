/*
 * Draws the chart by hand in onDraw. The bar extents set the x and y ranges, and the axis labels
 * and value texts take room from the edges. It then draws grid lines and y labels, then x labels
 * and the axis line, then each bar with its value text. The getters hand out axis, legend and
 * description objects that onDraw reads, but the legend and description are never consulted.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart BarChart (the library is not served here): draws the bars of
 * the BarData it is given, scaled so the tallest bar (plus the left axis' top space) fills the
 * height, with x labels from the XAxis value formatter under (or over) the bars, y labels from
 * the YAxis formatters beside them and, when the data set asks for it, each value above its bar.
 * There is no touch handling, legend or description drawing, and animateY just redraws.
 */
public class BarChart extends View {

    private static final float AXIS_TEXT_SIZE_DP = 10f;
    /**
     * This text is fixed, whereas MPAndroidChart shows "No chart data available." by default and
     * lets it be changed with setNoDataText.
     */
    private static final String NO_DATA_TEXT = "No data to show";

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    /**
     * Every value drawn above a bar goes through this one default formatter, whereas
     * MPAndroidChart formats each value with the value formatter of its data set.
     */
    private final ValueFormatter valueFormatter = new ValueFormatter() {
    };

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private int noDataTextColor = Color.BLACK;
    private boolean doubleTapToZoomEnabled = true;
    private float extraLeft, extraTop, extraRight, extraBottom;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(dp(1));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    /**
     * Kept for the API; the stand-in does not zoom.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /**
     * Extra space in pixels kept free around the chart, inside the padding.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // The offsets are kept as raw pixels, whereas MPAndroidChart's setExtraOffsets reads them
        // as dp and converts them to pixels.
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + extraLeft;
        float top = getPaddingTop() + extraTop;
        float right = getWidth() - getPaddingRight() - extraRight;
        float bottom = getHeight() - getPaddingBottom() - extraBottom;

        if (data == null || data.getEntryCount() == 0) {
            setText(noDataTextColor, null, AXIS_TEXT_SIZE_DP * 1.2f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, (left + right) / 2f, (top + bottom) / 2f, textPaint);
            return;
        }

        // Ranges of the data: bars are barWidth x units wide, centred on their x.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        float half = data.getBarWidth() / 2f;
        float xLo = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : xMin - half;
        float xHi = xMax + half;
        if (xHi <= xLo) {
            xHi = xLo + 1f;
        }
        float yLo = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : yMin;
        float yHi = yMax + (yMax - yLo) * axisLeft.getSpaceTop() / 100f;
        if (yHi <= yLo) {
            yHi = yLo + 1f;
        }

        // Room for the axis labels.
        float gap = dp(4);
        List<Float> yValues = yLabelValues(axisLeft, yLo, yHi);
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft, yValues) + gap;
        }
        if (axisRight.isEnabled()) {
            right -= widestLabel(axisRight, yValues) + gap;
        }
        setText(xAxis.getTextColor(), xAxis.getTypeface(), AXIS_TEXT_SIZE_DP);
        float xTextHeight = textPaint.descent() - textPaint.ascent();
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (xAxis.isEnabled()) {
            if (xOnTop) {
                top += xTextHeight + gap;
            } else {
                bottom -= xTextHeight + gap;
            }
        }
        // Room for the value texts above the tallest bar.
        setText(Color.DKGRAY, null, data.getValueTextSize());
        top += textPaint.descent() - textPaint.ascent();
        if (right <= left || bottom <= top) {
            return;
        }

        // y axis labels and horizontal grid lines
        for (float v : yValues) {
            float y = mapY(v, yLo, yHi, top, bottom);
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, linePaint);
            }
            drawYLabel(canvas, axisLeft, v, left - gap, y, Paint.Align.RIGHT);
            drawYLabel(canvas, axisRight, v, right + gap, y, Paint.Align.LEFT);
        }

        // x axis labels and vertical grid lines
        List<Float> xValues = xLabelValues(xLo, xHi);
        setText(xAxis.getTextColor(), xAxis.getTypeface(), AXIS_TEXT_SIZE_DP);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float labelBaseline = xOnTop ? top - gap - textPaint.descent() : bottom + gap - textPaint.ascent();
        for (float v : xValues) {
            float x = mapX(v, xLo, xHi, left, right);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, top, x, bottom, linePaint);
            }
            if (xAxis.isEnabled()) {
                canvas.drawText(xAxis.getFormattedLabel(v), x, labelBaseline, textPaint);
            }
        }
        if (xAxis.isEnabled()) {
            float lineY = xOnTop ? top : bottom;
            canvas.drawLine(left, lineY, right, lineY, linePaint);
        }

        // bars, and their values above them
        float base = mapY(Math.max(yLo, Math.min(0f, yHi)), yLo, yHi, top, bottom);
        for (IBarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float barLeft = mapX(e.getX() - half, xLo, xHi, left, right);
                float barRight = mapX(e.getX() + half, xLo, xHi, left, right);
                float barTop = mapY(Math.max(yLo, Math.min(yHi, e.getY())), yLo, yHi, top, bottom);
                canvas.drawRect(barLeft, Math.min(barTop, base), barRight, Math.max(barTop, base), barPaint);
                if (set.isDrawValuesEnabled()) {
                    // Value texts are always dark grey here, whereas MPAndroidChart takes their
                    // colour from the data set's value text colour.
                    setText(Color.DKGRAY, null, data.getValueTextSize());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(valueFormatter.getFormattedValue(e.getY()),
                            (barLeft + barRight) / 2f, Math.min(barTop, base) - dp(2), textPaint);
                }
            }
        }
    }

    /**
     * At most labelCount values inside the y range, on multiples of a step that is itself a
     * multiple of the granularity.
     */
    private List<Float> yLabelValues(YAxis axis, float lo, float hi) {
        float granularity = axis.getGranularity();
        float step = (float) Math.ceil((hi - lo) / (axis.getLabelCount() - 1) / granularity) * granularity;
        float first = (float) Math.ceil(lo / step) * step;
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < axis.getLabelCount() && first + i * step <= hi; i++) {
            values.add(first + i * step);
        }
        return values;
    }

    /**
     * Forced: exactly labelCount values spread over the range. Otherwise the multiples of the
     * granularity inside the range, thinned so that at most labelCount are drawn; with centred
     * labels each sits half a step to the right.
     */
    private List<Float> xLabelValues(float lo, float hi) {
        List<Float> values = new ArrayList<>();
        int count = xAxis.getLabelCount();
        if (xAxis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(lo + i * (hi - lo) / (count - 1));
            }
            return values;
        }
        float step = xAxis.getGranularity();
        float first = (float) Math.ceil(lo / step) * step;
        int available = (int) Math.floor((hi - first) / step) + 1;
        if (available > count) {
            step *= (float) Math.ceil(available / (double) count);
        }
        float offset = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        for (int i = 0; i <= count && first + i * step + offset <= hi; i++) {
            values.add(first + i * step + offset);
        }
        return values;
    }

    private float widestLabel(YAxis axis, List<Float> values) {
        setText(axis.getTextColor(), axis.getTypeface(), AXIS_TEXT_SIZE_DP);
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return widest;
    }

    private void drawYLabel(Canvas canvas, AxisBase axis, float value, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        setText(axis.getTextColor(), axis.getTypeface(), AXIS_TEXT_SIZE_DP);
        textPaint.setTextAlign(align);
        float centre = (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(axis.getFormattedLabel(value), x, y - centre, textPaint);
    }

    private void setText(int color, Typeface typeface, float sizeDp) {
        textPaint.setColor(color);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(dp(sizeDp));
    }

    private static float mapX(float x, float lo, float hi, float left, float right) {
        return left + (x - lo) / (hi - lo) * (right - left);
    }

    private static float mapY(float y, float lo, float hi, float top, float bottom) {
        return bottom - (y - lo) / (hi - lo) * (bottom - top);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
