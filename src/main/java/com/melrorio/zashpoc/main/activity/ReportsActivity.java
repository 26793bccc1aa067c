/*
 * Shows sales figures for a selectable day, week or month, fetched from a server and shown as
 * summary tiles, a bar chart and a top-products list. The selected period lives in three fields:
 * currentTimeFormat and dwm name the granularity, position counts periods away from the current
 * one, and setStartTime turns these into startDate and endDate. Each change of period or
 * granularity recomputes the dates and calls sendTransactionRequest. Its success callback stores
 * the parsed TransactionData and drives loadTransactionData, which fills the tiles and then runs
 * setupGraphLabels, loadGraphData and loadTopProducts in that order. Print sends the main layout
 * to the printer, and export opens an email dialog for the current range.
 */
package com.melrorio.zashpoc.main.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.TopProduct;
import com.melrorio.zashpoc.dao.model.Transaction;
import com.melrorio.zashpoc.dao.model.TransactionData;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.main.adapter.TopProductsAdapter;
import com.melrorio.zashpoc.main.dialog.ReportEmailDialog;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.DateUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;
import com.melrorio.zashpoc.view.PrinterViewReport;
import com.melrorio.zashpoc.view.ReportItem;
import com.melrorio.zashpoc.view.formatter.DayAxisValueFormatter;
import com.melrorio.zashpoc.view.formatter.NumberValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity to show sales reports
 */

public class ReportsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, PrinterManager.PrinterCallback {

    /**
     * Granularity codes held in currentTimeFormat; they are also passed to DayAxisValueFormatter
     * so axis labels match the period.
     */
    public static final int FORMAT_DAY = 1;
    public static final int FORMAT_WEEK = 2;
    public static final int FORMAT_MONTH = 3;

    @BindView(R.id.dateTV)
    TextView dateTV;
    @BindView(R.id.barChart)
    BarChart barChart;
    @BindView(R.id.netTotalView)
    ReportItem netTotalView;
    @BindView(R.id.noOfTransView)
    ReportItem noOfTransView;
    @BindView(R.id.avgSaleView)
    ReportItem avgSaleView;
    @BindView(R.id.discountsView)
    ReportItem discountsView;
    @BindView(R.id.refundsView)
    ReportItem refundsView;
    @BindView(R.id.gratuityView)
    ReportItem gratuityView;
    @BindView(R.id.cardPaymentsView)
    ReportItem cardPaymentsView;
    @BindView(R.id.cashPaymentsView)
    ReportItem cashPaymentsView;
    @BindView(R.id.vatView)
    ReportItem vatView;
    @BindView(R.id.exportBtn)
    View exportBtn;
    @BindView(R.id.printBtn)
    View printBtn;
    @BindView(R.id.topProductsRV)
    RecyclerView topProductsRV;
    @BindView(R.id.printView)
    PrinterViewReport printerView;


    /**
     * Period name sent as the first request parameter; onCheckedChanged keeps it in step with
     * currentTimeFormat.
     */
    String dwm = "day";
    /**
     * Both start at the moment of construction. The request uses only startDate, while the export
     * dialog receives both.
     */
    Date startDate = new Date(), endDate = new Date();

    /**
     * Last successful response; loadTransactionData and loadGraphData read it, so they must only
     * run after a success.
     */
    TransactionData transactionData;
    /**
     * Signed offset in periods from the current one, in the unit of currentTimeFormat; for example
     * -2 under FORMAT_WEEK means two weeks back.
     */
    int position = 0, currentTimeFormat = FORMAT_DAY;

    TopProductsAdapter topProductsAdapter;
    List<TopProduct> topProductList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Binding must happen before initComponents, which dereferences bound fields such as
        // barChart and exportBtn.
        ButterKnife.bind(this);
        initToolbar(R.string.home_menu_reports);
        initSwipeToBack();
        initComponents();
        // The first request uses the initial startDate (now) and dwm "day", so today's report
        // loads without calling setStartTime.
        sendTransactionRequest();
    }

    /**
     * Wires the period arrows and the granularity radio group, which are looked up by id rather
     * than bound, and configures the chart once: no double-tap zoom, no legend or description.
     */
    private void initComponents() {
        findViewById(R.id.nextIV).setOnClickListener(this);
        findViewById(R.id.previousIV).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.graphFilterRG)).setOnCheckedChangeListener(this);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setNoDataTextColor(getResources().getColor(R.color.colorPrimary));
        // Adds bottom padding equal to the margin_2x dimension converted to pixels; the left, top
        // and right offsets stay 0.
        barChart.setExtraOffsets(0, 0, 0, ViewUtil.dpResToPixels(R.dimen.margin_2x));
        exportBtn.setOnClickListener(this);
        printBtn.setOnClickListener(this);
        topProductsRV.setLayoutManager(new LinearLayoutManager(this));
        topProductsRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exportBtn:
                // Hands the current startDate and endDate to the email dialog, with an empty third
                // argument and an empty fragment tag.
                ReportEmailDialog.getInstance(startDate, endDate, "").show(getSupportFragmentManager(), "");
                break;
            case R.id.nextIV:
                // Moves one period forward and reloads; for example, position 0 to 1 in month mode
                // selects next month. position has no bound in either direction.
                position++;
                setStartTime();
                sendTransactionRequest();
                break;
            case R.id.previousIV:
                position--;
                setStartTime();
                sendTransactionRequest();
                break;
            case R.id.printBtn:
                if (CommonUtil.hasPrinter()) {
                    ViewGroup parentLayout = findViewById(R.id.mainView);
                    showProgressDialog();
                    // Prints the whole main layout at its current on-screen pixel size. The
                    // callback posts its UI work through runOnUiThread so it runs on the main
                    // thread whichever thread reports the result.
                    PrinterManager.getInstance(this).printView(parentLayout, parentLayout.getWidth(), parentLayout.getHeight(), 0, 250,true, new PrinterManager.PrinterCallback() {
                        @Override
                        public void onPrintSuccess() {
                            runOnUiThread(()->dismissProgressDialog());
                        }

                        @Override
                        public void onPrintFailed(String message) {
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                CommonUtil.showToast(message);
                            });
                        }
                    });
                } else {
                    CommonUtil.showToast(R.string.error_no_printer);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only graphFilterRG is handled. An unmatched checked id leaves the format unchanged but
        // still resets position and reloads.
        if (radioGroup.getId() == R.id.graphFilterRG) {
            switch (checkedId) {
                case R.id.daysRB:
                    currentTimeFormat = FORMAT_DAY;
                    dwm = "day";
                    break;
                case R.id.weekRB:
                    currentTimeFormat = FORMAT_WEEK;
                    dwm = "week";
                    break;
                case R.id.monthRB:
                    currentTimeFormat = FORMAT_MONTH;
                    dwm = "month";
                    break;
            }
            // Resetting to the current period stops an old offset carrying into the new unit;
            // without it, day -3 would become month -3.
            position = 0;
            setStartTime();
            sendTransactionRequest();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Reloads with the current dwm and startDate unchanged.
        sendTransactionRequest();
    }

    private void loadTopItems() {
    }

    /**
     * Method to calculate start and end time depending upon the position
     */
    public void setStartTime() {
        // Starts from now, shifts by position in the current unit, then lets DateUtil snap to that
        // period's bounds. For example, FORMAT_DAY with position -1 gives the start and end of
        // yesterday. Calendar.add rolls over month and year boundaries. An unknown format leaves
        // both dates untouched.
        Calendar calendar = Calendar.getInstance();
        if (currentTimeFormat == FORMAT_DAY) {
            if (position != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, position);
            }
            startDate = DateUtil.getDayStartTime(calendar.getTime());
            endDate = DateUtil.getDayEndTime(calendar.getTime());
        } else if (currentTimeFormat == FORMAT_WEEK) {
            if (position != 0) {
                calendar.add(Calendar.WEEK_OF_YEAR, position);
            }
            startDate = DateUtil.getWeekStartDate(calendar.getTime());
            endDate = DateUtil.getWeekEndDate(calendar.getTime());

        } else if (currentTimeFormat == FORMAT_MONTH) {
            if (position != 0) {
                calendar.add(Calendar.MONTH, position);
            }
            startDate = DateUtil.getMonthStartDate(calendar.getTime());
            endDate = DateUtil.getMonthEndDate(calendar.getTime());
        }
    }

    /**
     * Puts a synthetic header row first, with column titles in the data fields, so the adapter
     * shows headings at index 0 and real products from index 1. topProducts must not be null
     * because addAll iterates it. A new adapter replaces the old one on each load.
     */
    private void loadTopProducts(List<TopProduct> topProducts) {
        topProductList = new ArrayList<>();
        TopProduct topProduct = new TopProduct();
        topProduct.setName("Product Name");
        topProduct.setCount("Count");
        topProduct.setSalesprice("Amount");
        topProductList.add(topProduct);
        topProductList.addAll(topProducts);
        topProductsAdapter = new TopProductsAdapter(topProductList, this);
        topProductsRV.setAdapter(topProductsAdapter);
    }

    private void sendTransactionRequest() {
        // startDate is formatted as eight digits: year, month, then day. The server pairs it with
        // dwm to pick the period.
        String date = DateUtil.formatDate(startDate, "yyyyMMdd");
        if (!CommonUtil.isConnectedToNetwork()) {
            // When offline, the request is skipped and the screen keeps whatever it last showed.
            showInternetAccessDialog(false);
            return;
        }
        showProgressDialog();
        ApiClient.getInstance().getTransactionsData(dwm, date, true, true, new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                dismissProgressDialog();
                // Parses the whole result into TransactionData before rendering; the success path
                // has no null check on the parsed object.
                transactionData = JsonUtil.getObject(result, TransactionData.class);
                loadTransactionData();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                // The server message appears in a snackbar on the content root. Earlier data stays
                // on screen.
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, 0);
            }
        });
    }

    /**
     * Money tiles get a pound-sign prefix. Discounts and refunds are wrapped in parentheses as
     * deductions. Card and cash payments are shown as percentages.
     */
    private void loadTransactionData() {
        dateTV.setText(transactionData.label);
        netTotalView.setSubTitle("\u00A3" + StringUtil.formatNumber(transactionData.netTotal));
        noOfTransView.setSubTitle(StringUtil.formatNumber(transactionData.totalCount));
        avgSaleView.setSubTitle("\u00A3" + StringUtil.formatNumber(transactionData.avgAmount));
        discountsView.setSubTitle("(\u00A3" + StringUtil.formatNumber(transactionData.discount) + ")");
        refundsView.setSubTitle("(\u00A3" + StringUtil.formatNumber(transactionData.totalReturns) + ")");
        gratuityView.setSubTitle("\u00A3" + StringUtil.formatNumber(transactionData.gratuity));
        cardPaymentsView.setSubTitle(StringUtil.formatNumber(transactionData.cardPayments) + "%");
        cashPaymentsView.setSubTitle(StringUtil.formatNumber(transactionData.cashPayments) + "%");
        vatView.setSubTitle("\u00A3" + StringUtil.formatNumber(transactionData.vat));
        // Axis setup runs before the data is loaded because loadGraphData then overrides the label
        // count that setupGraphLabels sets.
        setupGraphLabels();
        loadGraphData();
        loadTopProducts(transactionData.topProductList);
    }

    private void setupGraphLabels() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // vertical grid lines
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps labels on whole x values, which are the bar indices from
        // loadGraphData.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(getResources().getColor(R.color.textDark2));
        xAxis.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        if (currentTimeFormat == FORMAT_DAY) {
            // Day labels need no start date. Week and month formatters receive startDate, so
            // setStartTime must run before this whenever the period changes.
            xAxis.setValueFormatter(new DayAxisValueFormatter(barChart, FORMAT_DAY, null));
            // This is provisional; loadGraphData replaces it with the number of bars.
            xAxis.setLabelCount(24, false);
            xAxis.setCenterAxisLabels(false);
            xAxis.resetAxisMinimum();
            xAxis.resetAxisMaximum();
        } else if (currentTimeFormat == FORMAT_WEEK) {
            xAxis.setValueFormatter(new DayAxisValueFormatter(barChart, FORMAT_WEEK, startDate));
            xAxis.setLabelCount(7,false);
            xAxis.setCenterAxisLabels(false);
            xAxis.resetAxisMinimum();
            xAxis.resetAxisMaximum();
        } else if (currentTimeFormat == FORMAT_MONTH) {
            xAxis.setValueFormatter(new DayAxisValueFormatter(barChart, FORMAT_MONTH, startDate));
            xAxis.setCenterAxisLabels(false);
            xAxis.resetAxisMinimum();
            xAxis.resetAxisMaximum();
        }
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(Typeface.DEFAULT);
        leftAxis.setValueFormatter(new NumberValueFormatter());
        leftAxis.setDrawGridLines(false);
        // Leaves 35 percent of the range as headroom above the tallest bar, so drawn values are
        // not clipped.
        leftAxis.setSpaceTop(35f);
        // Pins the y-axis minimum at 0.1 instead of letting the chart compute it.
        leftAxis.setAxisMinimum(0.1f);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Makes one bar per transaction bucket, with x equal to the list index and y equal to its
     * count. A week of seven buckets gives x values 0 to 6. An empty list yields an empty dataset.
     */
    private void loadGraphData() {
        List<Transaction> transactions = transactionData.transactions;
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int index = 0; index < transactions.size(); index++) {
            entries.add(new BarEntry(index, transactions.get(index).count));
        }
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(true);
        dataSet.setColor(getResources().getColor(R.color.colorReportChart));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        barChart.notifyDataSetChanged();
        data.setValueTextSize(10f);
        data.setBarWidth(0.6f);
        barChart.setData(data);
        barChart.notifyDataSetChanged();
        barChart.animateY(1000);
        // Sets one label per bar, replacing the 24 or 7 set in setupGraphLabels; for example, a
        // 7-bucket week gets 7 labels.
        barChart.getXAxis().setLabelCount(transactions.size(), false);
    }

    @Override
    public void onPrintSuccess() {
        // Printer results may arrive off the main thread, so dialog and toast work is posted to
        // the UI thread.
        runOnUiThread(()->dismissProgressDialog());
    }

    @Override
    public void onPrintFailed(String error) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            CommonUtil.showToast(error);
        });
    }
}
