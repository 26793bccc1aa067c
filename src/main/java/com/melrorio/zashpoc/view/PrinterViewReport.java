/*
 * Lays out a printable sales report. loadTransactionData writes the summary figures into
 * ReportItemPrint rows and configures the bar chart's axes for the chosen period. It then plots
 * one bar per transaction bucket and fills the top-products list below a header row. The FORMAT
 * constants select how the x axis is labelled. startDate is stored before anything else because
 * the week and month axis formatters are built from it.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.TopProduct;
import com.melrorio.zashpoc.dao.model.Transaction;
import com.melrorio.zashpoc.dao.model.TransactionData;
import com.melrorio.zashpoc.main.adapter.TopProductsAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.formatter.DayAxisValueFormatter;
import com.melrorio.zashpoc.view.formatter.NumberValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrinterViewReport extends ScrollView {

    /**
     * These period codes are passed both to setupGraphLabels and to DayAxisValueFormatter.
     */
    public static final int FORMAT_DAY = 1;
    public static final int FORMAT_WEEK = 2;
    public static final int FORMAT_MONTH = 3;

    BarChart barChart;

    ConstraintLayout layout;
    TextView dateTV;
    ReportItemPrint netTotalView;
    ReportItemPrint noOfTransView;
    ReportItemPrint avgSaleView;

    ReportItemPrint discountsView;
    ReportItemPrint refundsView;
    ReportItemPrint gratuityView;

    ReportItemPrint cardPaymentsView;
    ReportItemPrint cashPaymentsView;
    ReportItemPrint vatView;

    RecyclerView topProductsRV;
    TopProductsAdapter topProductsAdapter;
    List<TopProduct> topProductList;
    /**
     * Defaults to the construction time until loadTransactionData supplies a start date.
     */
    Date startDate = new Date();


    public PrinterViewReport(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_printer_report, this);
        initComponents();
    }

    private void initComponents() {
        layout = findViewById(R.id.constraintLayout);
        dateTV = findViewById(R.id.dateTV);

        barChart = findViewById(R.id.barChart);

        netTotalView = findViewById(R.id.netTotalView);
        noOfTransView = findViewById(R.id.noOfTransView);
        avgSaleView = findViewById(R.id.avgSaleView);
        discountsView = findViewById(R.id.discountsView);

        refundsView = findViewById(R.id.refundsView);
        gratuityView = findViewById(R.id.gratuityView);
        cardPaymentsView = findViewById(R.id.cardPaymentsView);

        cashPaymentsView = findViewById(R.id.cashPaymentsView);
        vatView = findViewById(R.id.vatView);
        topProductsRV = findViewById(R.id.topProductsRV);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = CommonUtil.getPrintWidth();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * The single entry point for report data; it assumes data.transactions and data.topProductList
     * are present.
     */
    public void loadTransactionData(TransactionData data, int timeFormat, Date startDate) {
        // Must be stored before setupGraphLabels runs, because the week and month formatters read
        // this field.
        this.startDate = startDate;
        dateTV.setText(data.label);
        // Money figures get a "£" prefix. Discounts and refunds are wrapped in parentheses to read
        // as deductions, and card and cash payments are shown as percentages.
        netTotalView.setSubTitle("£" + StringUtil.formatNumber(data.netTotal));
        noOfTransView.setSubTitle(StringUtil.formatNumber(data.totalCount));
        avgSaleView.setSubTitle("£" + StringUtil.formatNumber(data.avgAmount));
        discountsView.setSubTitle("(£" + StringUtil.formatNumber(data.discount) + ")");
        refundsView.setSubTitle("(£" + StringUtil.formatNumber(data.totalReturns) + ")");
        gratuityView.setSubTitle("£" + StringUtil.formatNumber(data.gratuity));
        cardPaymentsView.setSubTitle(StringUtil.formatNumber(data.cardPayments) + "%");
        cashPaymentsView.setSubTitle(StringUtil.formatNumber(data.cashPayments) + "%");
        vatView.setSubTitle("£" + StringUtil.formatNumber(data.vat));

        // The labels are configured first because loadGraphData later overrides the label count
        // with the number of bars.
        setupGraphLabels(timeFormat);
        loadGraphData(data);
        loadTopProducts(data.topProductList);
    }

    private void setupGraphLabels(int timeFormat) {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps the x-axis labels on whole indices, matching the integer x
        // values given to the bar entries.
        xAxis.setGranularity(1f);

        xAxis.setTextColor(getResources().getColor(R.color.textDark2));
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        xAxis.setTypeface(typeface);


        if (timeFormat == FORMAT_DAY) {
            xAxis.setValueFormatter(new DayAxisValueFormatter(barChart, FORMAT_DAY, null));
            // The day view asks for 24 labels, and its formatter gets no start date (null), unlike
            // the week and month views.
            xAxis.setLabelCount(24);
            xAxis.setCenterAxisLabels(false);
            xAxis.resetAxisMinimum();
            xAxis.resetAxisMaximum();
        } else if (timeFormat == FORMAT_WEEK) {
            xAxis.setValueFormatter(new DayAxisValueFormatter(barChart, FORMAT_WEEK, startDate));
            xAxis.setLabelCount(7);
            xAxis.setCenterAxisLabels(false);
            xAxis.resetAxisMinimum();
            xAxis.resetAxisMaximum();
        } else if (timeFormat == FORMAT_MONTH) {
            xAxis.setValueFormatter(new DayAxisValueFormatter(barChart, FORMAT_MONTH, startDate));
            xAxis.setCenterAxisLabels(false);
            xAxis.resetAxisMinimum();
            xAxis.resetAxisMaximum();
        }

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(Typeface.DEFAULT);
        leftAxis.setValueFormatter(new NumberValueFormatter());
        leftAxis.setDrawGridLines(false);
        // A top space of 35 percent of the range leaves room above the tallest bar for its value
        // label.
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0.1f);

        YAxis rightAxis = barChart.getAxisRight();
        // Only the left axis is drawn, so values are not labelled twice.
        rightAxis.setEnabled(false);
    }

    private void loadGraphData(TransactionData data) {
        List<Transaction> transactions = data.transactions;

        ArrayList<BarEntry> values = new ArrayList<>();

        // The x value is the bucket's position, not a time: three transactions become bars at x =
        // 0, 1 and 2 with heights equal to their counts.
        for (int i = 0; i < transactions.size(); i++) {
            Transaction t = transactions.get(i);
            values.add(new BarEntry(i, t.count));
        }

        BarDataSet barDataSet;
        barDataSet = new BarDataSet(values, "");
        barDataSet.setDrawIcons(false);
        barDataSet.setDrawValues(true);
        barDataSet.setColor(getResources().getColor(R.color.black));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData barData = new BarData(dataSets);
        barChart.notifyDataSetChanged();

        barData.setValueTextSize(10f);
        // A bar width of 0.6 on a 1-unit spacing leaves a 0.4 gap between neighbouring bars.
        barData.setBarWidth(0.6f);

        barChart.setData(barData);
        barChart.notifyDataSetChanged();
        // Animates the bars upward over 1000 ms.
        barChart.animateY(1000);

        // Replaces the label count from setupGraphLabels with one label per bar, not forced. For
        // example, 24 hourly buckets give up to 24 labels.
        barChart.getXAxis().setLabelCount(transactions.size(), false);

    }

    private void loadTopProducts(List<TopProduct> productList) {
        topProductList = new ArrayList<>();
        // The first row reuses the TopProduct model with literal column titles, so the adapter
        // draws the header as an ordinary row.
        TopProduct product = new TopProduct();
        product.setName("Product Name");
        product.setCount("Count");
        product.setSalesprice("Amount");
        topProductList.add(product);

        topProductList.addAll(productList);
        topProductsAdapter = new TopProductsAdapter(topProductList);
        topProductsRV.setAdapter(topProductsAdapter);
    }

    public int getHeightPx() {
        return getChildAt(0).getHeight();
    }

    public int getWidthPx() {
        return getChildAt(0).getWidth();
    }
}
