/*
 * Fills ReportsActivity's annotated view fields from the inflated layout and clears them again
 * through unbind. The one-argument constructor searches the activity's whole window; the
 * two-argument form searches under a given root. Each lookup requires the view to exist and have
 * the declared type. unbind may be called only once, and it nulls every field it set.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.PrinterViewReport;
import com.melrorio.zashpoc.view.ReportItem;

public class ReportsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are still live.
   */
  private ReportsActivity target;

  public ReportsActivity_ViewBinding(ReportsActivity target) {
    // Uses the window's decor view as the root so every id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ReportsActivity_ViewBinding(ReportsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or of another type. The quoted text names
    // the field in that error message.
    target.dateTV = Utils.findRequiredViewAsType(source, R.id.dateTV, "field 'dateTV'", TextView.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.barChart, "field 'barChart'", BarChart.class);
    target.netTotalView = Utils.findRequiredViewAsType(source, R.id.netTotalView, "field 'netTotalView'", ReportItem.class);
    target.noOfTransView = Utils.findRequiredViewAsType(source, R.id.noOfTransView, "field 'noOfTransView'", ReportItem.class);
    target.avgSaleView = Utils.findRequiredViewAsType(source, R.id.avgSaleView, "field 'avgSaleView'", ReportItem.class);
    target.discountsView = Utils.findRequiredViewAsType(source, R.id.discountsView, "field 'discountsView'", ReportItem.class);
    target.refundsView = Utils.findRequiredViewAsType(source, R.id.refundsView, "field 'refundsView'", ReportItem.class);
    target.gratuityView = Utils.findRequiredViewAsType(source, R.id.gratuityView, "field 'gratuityView'", ReportItem.class);
    target.cardPaymentsView = Utils.findRequiredViewAsType(source, R.id.cardPaymentsView, "field 'cardPaymentsView'", ReportItem.class);
    target.cashPaymentsView = Utils.findRequiredViewAsType(source, R.id.cashPaymentsView, "field 'cashPaymentsView'", ReportItem.class);
    target.vatView = Utils.findRequiredViewAsType(source, R.id.vatView, "field 'vatView'", ReportItem.class);
    // The buttons are declared as plain View, so no type check is needed.
    target.exportBtn = Utils.findRequiredView(source, R.id.exportBtn, "field 'exportBtn'");
    target.printBtn = Utils.findRequiredView(source, R.id.printBtn, "field 'printBtn'");
    target.topProductsRV = Utils.findRequiredViewAsType(source, R.id.topProductsRV, "field 'topProductsRV'", RecyclerView.class);
    target.printerView = Utils.findRequiredViewAsType(source, R.id.printView, "field 'printerView'", PrinterViewReport.class);
  }

  @Override
  public void unbind() {
    ReportsActivity target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field so the activity no longer holds references to its views.
    target.dateTV = null;
    target.barChart = null;
    target.netTotalView = null;
    target.noOfTransView = null;
    target.avgSaleView = null;
    target.discountsView = null;
    target.refundsView = null;
    target.gratuityView = null;
    target.cardPaymentsView = null;
    target.cashPaymentsView = null;
    target.vatView = null;
    target.exportBtn = null;
    target.printBtn = null;
    target.topProductsRV = null;
    target.printerView = null;
  }
}
