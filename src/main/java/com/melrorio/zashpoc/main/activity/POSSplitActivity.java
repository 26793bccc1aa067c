/*
 * Lets a cashier divide one incoming sale into several checks, either by moving single units of
 * items between checks or by splitting every price evenly, and then pay, print or refund the
 * selected check. The sale arrives as the SALE_LIST extra, and checkList starts with one clone of
 * it. Every edit changes checkList and then calls updateSelectedSaleList, which recomputes the
 * selected check and refreshes the totals, item list and check strip. Paying a check while others
 * remain parks the rest as one sale. When payment succeeds, that parked sale becomes the new
 * originalSaleList and the paid check is removed.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SaleResponse;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.main.adapter.CheckListAdapter;
import com.melrorio.zashpoc.main.adapter.SaleItemListAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.DateUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.PrinterView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.stream.StreamSupport;

public class POSSplitActivity extends BaseActivity implements View.OnClickListener, PrinterManager.PrinterCallback {

    @BindView(R.id.checkRV)
    RecyclerView checkRV;

    @BindView(R.id.itemsRV)
    RecyclerView itemsRV;

    @BindView(R.id.printView)
    PrinterView printerView;

    @BindView(R.id.subTotalTV)
    TextView subTotalTV;

    @BindView(R.id.taxTV)
    TextView taxTV;

    @BindView(R.id.tipTV)
    TextView tipTV;

    @BindView(R.id.discountTV)
    TextView discountTV;

    @BindView(R.id.totalTV)
    TextView totalTV;

    @BindView(R.id.splitBtn)
    Button splitBtn;

    @BindView(R.id.addCheckBtn)
    Button addCheckBtn;

    @BindView(R.id.dateTV)
    TextView dateTV;

    @BindView(R.id.createdByTV)
    TextView createdByTV;

    @BindView(R.id.labelTV)
    TextView labelTV;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.toolbarTitleTV)
    TextView toolbarTitleTV;

    @BindView(R.id.llButtons)
    LinearLayout llButtons;

    @BindView(R.id.llButtonsRefund)
    LinearLayout llButtonsRefund;

    @BindView(R.id.btnRefund)
    Button btnRefund;

    @BindView(R.id.customerTV)
    TextView customerTV;

    @BindView(R.id.addTipBtn)
    Button addTipBtn;

    @BindView(R.id.tvPercentage)
    TextView tvPercentage;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell payment,
     * customer, discount and tip results apart.
     */
    public static final int REQUEST_CODE_SPLIT = 991;
    public static final int REQUEST_CODE_ADD_CLIENT = 992;
    public static final int REQUEST_CODE_DISCOUNT = 993;
    public static final int REQUEST_CODE_TIP = 994;

    @BindView(R.id.cardBtnRefund)
    Button cardBtnRefund;

    /**
     * Tip text from POSTipActivity, and that text with a percent sign added when the tip is a
     * percentage.
     */
    String tipEntered = "";
    String tipText = "0%";

    CheckListAdapter checkListAdapter;
    SaleItemListAdapter saleItemListAdapter;

    /**
     * originalSaleList is the sale that splitting starts from and that resets return to.
     * parkedSaleList is a copy of the remainder parked by createSale, which replaces
     * originalSaleList once the paid check's result comes back.
     */
    SaleList originalSaleList, parkedSaleList;
    /**
     * One SaleList per check. It is never emptied by the UI, because removing a check needs more
     * than one, so index 0 always exists for resets and selection.
     */
    List<SaleList> checkList;
    /**
     * Index into checkList of the check whose totals and items are shown and acted on.
     */
    int selectedCheck;
    /**
     * True after an even split; it changes how adding, moving and paying behave.
     */
    boolean isSplitEqually;
    float discount;

    /**
     * Tip values that createSale forwards only to the cash payment screen.
     */
    private float tip = 0;
    private String tipTextStr = "";
    private int tipInPercentage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_split);
        ButterKnife.bind(this);

        initToolbar(R.string.label_split_check);

        initSwipeToBack();

        selectedCheck = 0;
        discount = 0;
        checkList = new ArrayList<>();
        // Each check is a clone, so edits to checks do not change originalSaleList, which later
        // resets rebuild from.
        originalSaleList = getIntent().getExtras().getParcelable("SALE_LIST");
        checkList.add(originalSaleList.clone());

        initCheckListAdapter();
        initSaleListAdapter();

        updateSelectedSaleList();

        findViewById(R.id.addCheckBtn).setOnClickListener(this);
        findViewById(R.id.addClientBtn).setOnClickListener(this);
        findViewById(R.id.addDiscountBtn).setOnClickListener(this);
        findViewById(R.id.cardBtn).setOnClickListener(this);
        findViewById(R.id.cashBtn).setOnClickListener(this);
        findViewById(R.id.btnRefund).setOnClickListener(this);
        findViewById(R.id.printBtn).setOnClickListener(this);
        findViewById(R.id.splitBtn).setOnClickListener(this);
        findViewById(R.id.addClientBtnRefund).setOnClickListener(this);
        findViewById(R.id.cashBtnRefund).setOnClickListener(this);
        findViewById(R.id.cardBtnRefund).setOnClickListener(this);
        findViewById(R.id.btnSale).setOnClickListener(this);
        findViewById(R.id.printBtnRefund).setOnClickListener(this);

        // Non-admins can neither discount nor refund; the tip button is disabled for everyone.
        if (!UserData.isAdminLoggedIn()) {
            findViewById(R.id.addDiscountBtn).setEnabled(false);
        }

        addTipBtn.setOnClickListener(this);

        if (!UserData.isAdminLoggedIn()) {
            btnRefund.setAlpha(0.8f);
            btnRefund.setEnabled(false);
        }

        addTipBtn.setAlpha(0.8f);
        addTipBtn.setEnabled(false);


        // The user's plan can turn off splitting, which disables both adding checks and even
        // splitting.
        if (UserData.getPlan().isSplitBillDisabled) {
            addCheckBtn.setAlpha(0.8f);
            addCheckBtn.setEnabled(false);
            splitBtn.setAlpha(0.8f);
            splitBtn.setEnabled(false);
        } else {
            addCheckBtn.setAlpha(1.0f);
            addCheckBtn.setEnabled(true);
            splitBtn.setAlpha(1.0f);
            splitBtn.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initCheckListAdapter() {
        checkListAdapter = new CheckListAdapter(checkList, this);
        checkRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        checkRV.setAdapter(checkListAdapter);
    }

    private void updateCheckList() {
        checkListAdapter.setCheckList(checkList);
        checkListAdapter.notifyDataSetChanged();
        // Posted so the scroll runs after the adapter has laid out the new data, bringing the
        // newest check into view.
        checkRV.post(() -> checkRV.scrollToPosition(checkList.size() - 1));
    }

    private void initSaleListAdapter() {
        // A null label is shown as an empty string, because SpannableString cannot be built from
        // null.
        labelTV.setText(getSpannable(StringUtil.isEmpty(originalSaleList.label) ? "" : originalSaleList.label));
        customerTV.setText(getSpannable(originalSaleList.accountName));
        createdByTV.setText(getSpannable(UserData.getLoggedInUserName()));
        dateTV.setText(getSpannable(DateUtil.formatDate(new Date(), "dd MMM, yy - HH:mm")));
        // Starts with an empty list; updateSelectedSaleList later gives the adapter the selected
        // check's items.
        saleItemListAdapter = new SaleItemListAdapter(new ArrayList<>(), this, false, false);
        itemsRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        itemsRV.setLayoutManager(new LinearLayoutManager(this));
        itemsRV.setAdapter(saleItemListAdapter);
    }

    /**
     * With reset true, checkList is replaced by a single full clone. With reset false, the number
     * of checks is kept: check 0 gets a full clone of the original and every other check becomes
     * an empty SaleList carrying the original tip, so all items move back to the first check.
     */
    private void resetCheck(boolean reset) {
        if (reset) {
            checkList = new ArrayList<>();
            checkList.add(originalSaleList.clone());
        } else {
            checkList.set(0, originalSaleList.clone());
            for (int i = 1; i < checkList.size(); i++) {
                checkList.set(i, new SaleList(originalSaleList.tip, true));
            }
        }
    }

    /**
     * Resets the checks and then shows check selectedCheck, so callers must set selectedCheck to a
     * valid index (they use 0) before calling.
     */
    private void resetCheckAndNotify(boolean reset) {
        resetCheck(reset);
        checkListAdapter.setCheckList(checkList);
        checkListAdapter.notifyDataSetChanged();
        updateSelectedSaleList();
    }

    /**
     * Divides the original amount, tax and each item's selling price by the number of checks,
     * keeping item quantities. For example, a 30.00 sale with a 9.00 item over 3 checks gives each
     * check 10.00, with the item at 3.00. Each item also keeps the undivided price through
     * setOriginalPrice.
     */
    private void splitEqually() {
        selectedCheck = 0;
        int splitBy = checkList.size();
        for (SaleList saleList : checkList) {
            saleList.setAmount(originalSaleList.amount / splitBy, originalSaleList.taxAmount / splitBy);
            saleList.equitySplitCount = splitBy;
            saleList.saleDetails = new ArrayList<>();
            // Items are rebuilt from originalSaleList rather than the check's own items, so
            // re-splitting after adding a check divides the full amounts again instead of dividing
            // already-split prices.
            for (SaleItem originalItem : originalSaleList.saleDetails) {
                float splitPrice = originalItem.sellingPrice / splitBy;
                SaleItem item = new SaleItem(originalItem.itemId, originalItem.itemVariationId, originalItem.itemName, originalItem.quantity, splitPrice, originalItem.tax, originalItem.isCustomItem, originalItem.note, originalItem.categoryId, originalItem.categoryName, originalItem.ref1, originalItem.ref2, originalItem.saleDetailId);
                item.setOriginalPrice(originalItem.sellingPrice, originalItem.taxAmount, true);
                saleList.saleDetails.add(item);
            }
        }
        updateCheckList();
        updateSelectedSaleList();
    }

    private void updateSelectedSaleList() {
        SaleList saleList = checkList.get(selectedCheck);
        // Runs before the fields below are read so that netTotal, discountAmount and grandTotal
        // reflect the latest items, discount and tip.
        saleList.CalculateReturnAndSetDiscountTotal();
        subTotalTV.setText(StringUtil.formatCurrency(saleList.netTotal));
        taxTV.setText(StringUtil.formatCurrency(saleList.taxAmount));
        tipTV.setText(StringUtil.formatCurrency(saleList.getTipAmount()));
        // A minus sign is shown only when a discount exists, so a zero discount is shown without a
        // sign.
        discountTV.setText((saleList.discountAmount > 0 ? "-" : "") + StringUtil.formatCurrency(saleList.discountAmount));
        totalTV.setText(StringUtil.formatCurrency(saleList.grandTotal));
        saleItemListAdapter.setSaleItemList(saleList.saleDetails);
        saleItemListAdapter.notifyDataSetChanged();
        checkListAdapter.setSelectedIndex(selectedCheck);
        checkListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the text in black whatever colour the TextView's style uses.
     */
    private CharSequence getSpannable(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Lists one "Check #n" entry per check. Choosing an entry moves one unit of item selectedItem
     * from the selected check to that check; choosing the selected check itself does nothing.
     */
    private void showPopupMenu(final int selectedItem, View anchor) {
        List<PowerMenuItem> powerMenuItems = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            powerMenuItems.add(new PowerMenuItem(getString(R.string.label_check) + " #" + (i + 1)));
        }
        PowerMenu powerMenu = new PowerMenu.Builder(this)
                .addItemList(powerMenuItems)
                .setHeaderView(R.layout.header_check_menu)
                .setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
                    @Override
                    public void onItemClick(int position, PowerMenuItem item) {
                        // position 0 is the header view
                        int toCheck = position - 1;
                        if (selectedCheck != toCheck) {
                            moveItem(selectedItem, toCheck);
                        }
                    }
                })
                .setAutoDismiss(true)
                .build();
        powerMenu.showAsAnchorRightTop(anchor, 0, 0);
    }

    /**
     * Moves one unit at a time. The source item's quantity drops by one and the item is rebuilt
     * through the SaleItem constructor. The destination gains the unit on its first item with the
     * same itemId, or gets a new one-unit copy of the item. Both checks' amount and tax are then
     * re-summed from item totals.
     */
    private void moveItem(int selectedItem, int toCheck) {
        if (!isSplitEqually) {
            SaleList saleList = checkList.get(selectedCheck);
            SaleList saleListToCheck = checkList.get(toCheck);
            // Items are matched by itemId only, so different variations of one item merge into the
            // first match in the destination.
            int id = saleList.saleDetails.get(selectedItem).itemId;
            saleList.saleDetails.get(selectedItem).quantity = saleList.saleDetails.get(selectedItem).quantity - 1;
            SaleItem updateItem = saleList.saleDetails.get(selectedItem);
            updateItem = new SaleItem(updateItem.itemId, updateItem.itemVariationId,
                    updateItem.itemName, updateItem.quantity, updateItem.sellingPrice, updateItem.tax,
                    updateItem.isCustomItem, updateItem.note, updateItem.categoryId, updateItem.categoryName,
                    updateItem.ref1, updateItem.ref2, updateItem.saleDetailId);
            saleList.saleDetails.set(selectedItem, updateItem);
            int listIndex = -1;
            for (int i = 0; i < saleListToCheck.saleDetails.size(); i++) {
                if (id == saleListToCheck.saleDetails.get(i).itemId) {
                    listIndex = i;
                    break;
                }
            }
            if (listIndex != -1) {
                saleListToCheck.saleDetails.get(listIndex).quantity = saleListToCheck.saleDetails.get(listIndex).quantity + 1;
                // Besides the field increment, updateQuantity is also called so the item updates
                // itself for the new quantity before being rebuilt.
                saleListToCheck.saleDetails.get(listIndex).updateQuantity(saleListToCheck.saleDetails.get(listIndex).quantity);

                updateItem = saleListToCheck.saleDetails.get(listIndex);
                updateItem = new SaleItem(updateItem.itemId, updateItem.itemVariationId,
                        updateItem.itemName, updateItem.quantity, updateItem.sellingPrice, updateItem.tax,
                        updateItem.isCustomItem, updateItem.note, updateItem.categoryId, updateItem.categoryName,
                        updateItem.ref1, updateItem.ref2, updateItem.saleDetailId);
                saleListToCheck.saleDetails.set(listIndex, updateItem);
            } else {
                // The item is taken from a clone of the source check so that the destination gets
                // its own object, not one shared with the source. Its quantity is then forced to
                // 1, since the clone holds the already decremented count.
                SaleItem saleItem = saleList.clone().saleDetails.get(selectedItem);
                saleItem.quantity = 1;
                saleListToCheck.saleDetails.add(saleItem);

                updateItem = saleListToCheck.saleDetails.get(saleListToCheck.saleDetails.size() - 1);
                updateItem = new SaleItem(updateItem.itemId, updateItem.itemVariationId,
                        updateItem.itemName, updateItem.quantity, updateItem.sellingPrice, updateItem.tax,
                        updateItem.isCustomItem, updateItem.note, updateItem.categoryId, updateItem.categoryName,
                        updateItem.ref1, updateItem.ref2, updateItem.saleDetailId);
                saleListToCheck.saleDetails.set(saleListToCheck.saleDetails.size() - 1, updateItem);
            }

            // Removal comes after the destination step because that step still reads the item at
            // selectedItem; a source item that reaches zero units leaves its check.
            if (saleList.saleDetails.get(selectedItem).quantity == 0) {
                saleList.saleDetails.remove(selectedItem);
            }

            // Example: moving one of two 5.00 units out of a check holding only that item re-sums
            // the source to 5.00 and the destination to 5.00 plus its other items.
            float amount = StreamSupport.stream(saleList.saleDetails).map(value -> value.total).reduce(0.0f, (x, y) -> x + y);
            float tax = StreamSupport.stream(saleList.saleDetails).map(value -> value.totalTax).reduce(0.0f, (x, y) -> x + y);
            saleList.setAmount(amount, tax);

            amount = StreamSupport.stream(saleListToCheck.saleDetails).map(value -> value.total).reduce(0.0f, (x, y) -> x + y);
            tax = StreamSupport.stream(saleListToCheck.saleDetails).map(value -> value.totalTax).reduce(0.0f, (x, y) -> x + y);
            saleListToCheck.setAmount(amount, tax);

            checkListAdapter.notifyDataSetChanged();
            updateSelectedSaleList();
        } else {
            // Items cannot be moved out of an even split. Instead the split is cancelled and
            // everything returns to check 0, with the other checks left empty.
            isSplitEqually = false;
            resetCheckAndNotify(false);
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to the existing POSActivity with the current originalSaleList, which
        // after a partial payment is the parked remainder.
        Intent intent = new Intent(this, POSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SALE_LIST", this.originalSaleList);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saleItem:
                // Adapters put the item's or check's list index in the view tag; these cases read
                // it back as an int.
                int selectedItem = (int) v.getTag();
                showPopupMenu(selectedItem, v);
                break;

            case R.id.crossIV:
                int index = (int) v.getTag();
                // The last remaining check cannot be removed. Removing one undoes any split and
                // puts all items back on check 0 across the remaining checks.
                if (checkList.size() > 1) {
                    checkList.remove(index);
                    selectedCheck = 0;
                    isSplitEqually = false;
                    resetCheckAndNotify(false);
                }
                break;

            case R.id.itemCheck:
                selectedCheck = ((int) v.getTag());
                updateSelectedSaleList();
                break;

            case R.id.splitBtn:
                isSplitEqually = true;
                splitEqually();
                break;

            case R.id.addCheckBtn:
                scrollView.fullScroll(View.FOCUS_DOWN);
                // A new check starts empty with the original tip. During an even split, every
                // check is re-divided by the new count.
                checkList.add(new SaleList(originalSaleList.tip, true));
                if (isSplitEqually)
                    splitEqually();
                else
                    updateCheckList();
                break;

            case R.id.addDiscountBtn:
                Intent intent = new Intent(POSSplitActivity.this, DiscountActivity.class);
                SaleList saleList = checkList.get(selectedCheck);
                intent.putExtra("AMOUNT", saleList.amount);
                intent.putExtra("DISCOUNT", saleList.discount);
                startActivityForResult(intent, REQUEST_CODE_DISCOUNT);
                break;
            case R.id.addTipBtn:
                intent = new Intent(POSSplitActivity.this, POSTipActivity.class);
                saleList = checkList.get(selectedCheck);
                // CalculateReturnAndSetDiscountTotal is used for its return value here, passed as
                // the amount the tip is based on.
                intent.putExtra("AMOUNT", saleList.CalculateReturnAndSetDiscountTotal());
                intent.putExtra("TIP", saleList.tip);
                intent.putExtra("TIPP", saleList.tipInPercentage);
                startActivityForResult(intent, REQUEST_CODE_TIP);
                break;

            case R.id.addClientBtn:
            case R.id.addClientBtnRefund:
                startActivityForResult(new Intent(this, POSCustomerListActivity.class), REQUEST_CODE_ADD_CLIENT);
                break;

            case R.id.cardBtn:
                createSale(false);
                break;

            case R.id.cardBtnRefund:
                sendRefundRequest(false);
                break;

            case R.id.cashBtn:
                createSale(true);
                break;

            case R.id.cashBtnRefund:
                sendRefundRequest(true);
                break;

            case R.id.btnSale:
                refundOrSale(false);
                break;

            case R.id.btnRefund:
                refundOrSale(true);
                break;

            case R.id.printBtn:
                if (CommonUtil.hasPrinter()) {
                    printerView.setIsRefund(false);
                    // The printer view gets the selected check first; the print is posted so it
                    // runs after the view has laid out that content and its pixel size is
                    // measured.
                    printerView.setItemsList(checkList.get(selectedCheck), true);
                    showProgressDialog();
                    printerView.post(() -> PrinterManager.getInstance(POSSplitActivity.this).printView(printerView, printerView.getWidthPx(), printerView.getHeightPx(), POSSplitActivity.this));
                } else {
                    CommonUtil.showToast(R.string.error_no_printer);
                }
                break;

            case R.id.printBtnRefund:
                if (CommonUtil.hasPrinter()) {
                    printerView.setIsRefund(true);
                    printerView.setItemsList(checkList.get(selectedCheck), true);
                    showProgressDialog();
                    printerView.post(() -> PrinterManager.getInstance(POSSplitActivity.this).printView(printerView, printerView.getWidthPx(), printerView.getHeightPx(), POSSplitActivity.this));
                } else {
                    CommonUtil.showToast(R.string.error_no_printer);
                }
                break;
        }
    }

    /**
     * Switches between sale and refund button rows, colours and titles. Entering refund mode with
     * several checks drops all but the last check and then resets it to a full clone of the
     * original, so a refund always covers the whole sale. For example, 3 checks become 1.
     */
    private void refundOrSale(boolean refund) {
        if (refund) {
            llButtons.setVisibility(View.GONE);
            llButtonsRefund.setVisibility(View.VISIBLE);
            totalTV.setTextColor(getResources().getColor(R.color.buttonRed));
            toolbarTitleTV.setTextColor(getResources().getColor(R.color.buttonRed));
            initToolbar(R.string.label_refund_bill);
            if (checkList.size() > 1) {
                checkList.subList(0, checkList.size() - 1).clear();
                selectedCheck = 0;
                isSplitEqually = false;
                resetCheckAndNotify(false);
            }
        } else {
            llButtons.setVisibility(View.VISIBLE);
            llButtonsRefund.setVisibility(View.GONE);
            totalTV.setTextColor(getResources().getColor(R.color.textDark1));
            toolbarTitleTV.setTextColor(getResources().getColor(R.color.textDark1));
            initToolbar(R.string.label_split_check);
        }
    }

    @Override
    public void onPrintSuccess() {
        // Printer callbacks go through runOnUiThread so the dialog and toast are handled on the
        // main thread whichever thread the printer reports from.
        runOnUiThread(() -> dismissProgressDialog());
    }

    @Override
    public void onPrintFailed(String requestError) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            CommonUtil.showToast(requestError);
        });
    }

    /**
     * Pays the selected check only if it has items. The check takes the original's invoice and
     * customer. When other checks exist, their contents are built into one parked sale for later
     * payment. The payment screen is started for a result so onActivityResult can replace the
     * original with that remainder.
     */
    private void createSale(boolean isCashSale) {
        SaleList saleList = checkList.get(selectedCheck);
        if (saleList.saleDetails != null && saleList.saleDetails.size() > 0) {
            saleList.isSplitCheck = true;
            saleList.invoiceId = originalSaleList.invoiceId;
            saleList.invoiceNumber = originalSaleList.invoiceNumber;
            saleList.accountName = originalSaleList.accountName;
            saleList.accountId = originalSaleList.accountId;
            if (checkList.size() > 1) {
                // The remaining checks are parked as a single sale
                SaleList parkSale = new SaleList(saleList.tip, true);
                parkSale.typeid = SaleList.TYPE_ID_SALE;
                parkSale.status = SaleList.STATUS_PARKED;
                parkSale.salePayments = new ArrayList<>();
                // In an even split, all checks are equal, so the remainder is this check times the
                // number of other checks. For example, 3 checks of 10.00 park 20.00, with each
                // item price doubled.
                if (isSplitEqually) {
                    int splitBy = checkList.size() - 1;
                    parkSale.setAmount(saleList.amount * splitBy, saleList.taxAmount * splitBy);
                    parkSale.saleDetails = new ArrayList<>();
                    for (SaleItem originalItem : saleList.saleDetails) {
                        float splitPrice = originalItem.sellingPrice * splitBy;
                        SaleItem item = new SaleItem(originalItem.itemId, originalItem.itemVariationId, originalItem.itemName, originalItem.quantity, splitPrice, originalItem.tax, originalItem.isCustomItem, originalItem.note, originalItem.categoryId, originalItem.categoryName, originalItem.ref1, originalItem.ref2, originalItem.saleDetailId);
                        item.setOriginalPrice(originalItem.sellingPrice, originalItem.taxAmount, true);
                        parkSale.saleDetails.add(item);
                    }
                } else {
                    parkSale.saleDetails = new ArrayList<>();
                    // In a manual split, the other checks' items are added as the same objects,
                    // not copies, and the parked amount and tax are re-summed from their totals.
                    for (int i = 0; i < checkList.size(); i++) {
                        if (i != selectedCheck)
                            parkSale.saleDetails.addAll(checkList.get(i).saleDetails);
                    }
                    float amount = StreamSupport.stream(parkSale.saleDetails).map(value -> value.total).reduce(0.0f, (x, y) -> x + y);
                    float tax = StreamSupport.stream(parkSale.saleDetails).map(value -> value.totalTax).reduce(0.0f, (x, y) -> x + y);
                    parkSale.setAmount(amount, tax);
                }
                // The remainder is parked only if its grand total is positive, so empty other
                // checks do not create a parked sale. The clone kept in parkedSaleList becomes the
                // new original after payment.
                if (parkSale.grandTotal > 0) {
                    saleList.parkSplitSale = parkSale;
                    parkedSaleList = parkSale.clone();
                }
            }
            Intent intent;
            if (isCashSale) {
                intent = new Intent(POSSplitActivity.this, POSCashActivity.class);
                intent.putExtra("CASH", true);
                intent.putExtra("TIP", tip);
                intent.putExtra("TIP_TEXT", tipTextStr);
                intent.putExtra("TIPP", tipInPercentage);
            } else {
                intent = new Intent(POSSplitActivity.this, POSCardActivity.class);
                intent.putExtra("CASH", false);
            }
            intent.putExtra("SALE_LIST", saleList);
            // Tells the payment screen whether a parked remainder exists, so it can decide whether
            // to return here.
            intent.putExtra("EXTRA_SHOULD_RETURN", saleList.parkSplitSale != null);
            startActivityForResult(intent, REQUEST_CODE_SPLIT);
        } else {
            CommonUtil.showToast(R.string.error_cart_empty);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SPLIT) {
            if (resultCode == RESULT_OK) {
                SaleResponse response = data.getExtras().getParcelable("EXTRA_OBJECT");
                // After a check is paid, the parked remainder becomes the base sale under the
                // invoice number and id returned by the payment. The paid check is dropped and the
                // first check is selected.
                originalSaleList = parkedSaleList;
                originalSaleList.invoiceNumber = response.invoiceNumber;
                originalSaleList.invoiceId = response.invoiceId;
                checkList.remove(selectedCheck);
                selectedCheck = 0;
                RecyclerView.ViewHolder viewHolder = checkRV.findViewHolderForAdapterPosition(0);
                // Clicking the first check's view runs the itemCheck branch of onClick, which
                // shows check 0; this relies on that view holder being currently bound.
                viewHolder.itemView.performClick();
            }
        } else if (requestCode == REQUEST_CODE_ADD_CLIENT) {
            if (resultCode == RESULT_OK) {
                // The customer id defaults to 0 when the extra is missing. The customer is stored
                // on both the original and any parked remainder, so either one that is paid next
                // carries it.
                int accountId = data.getIntExtra("CUSTOMER_ID", 0);
                String accountName = data.getStringExtra("CUSTOMER_NAME");
                originalSaleList.setAccount(accountId, accountName);
                if (parkedSaleList != null) {
                    parkedSaleList.setAccount(accountId, accountName);
                }
                customerTV.setText(getSpannable(originalSaleList.accountName));

                printerView.setClientName(accountName);
            }
        } else if (requestCode == REQUEST_CODE_DISCOUNT) {
            if (resultCode == RESULT_OK) {
                SaleList saleList = checkList.get(selectedCheck);
                // The discount value is shown as a whole-number percentage. For example, 15.0
                // shows "(15%)". A zero discount hides the label but keeps its space, because it
                // uses INVISIBLE rather than GONE.
                float discountAmount = data.getFloatExtra("DISCOUNT", 0);
                saleList.setDiscount(discountAmount);
                updateSelectedSaleList();
                if (discountAmount > 0) {
                    tvPercentage.setVisibility(View.VISIBLE);
                    tvPercentage.setText("(" + String.format("%.0f", discountAmount) + "%)");
                } else
                    tvPercentage.setVisibility(View.INVISIBLE);


            }
        } else if (requestCode == REQUEST_CODE_TIP) {
            if (resultCode == RESULT_OK) {
                SaleList saleList = checkList.get(selectedCheck);
                float tipAmount = data.getFloatExtra("TIP", 0);
                tipEntered = data.getStringExtra("TIP_TEXT");
                // TIPP defaults to 1, which means percentage. For example, TIP_TEXT "10" with TIPP
                // 1 gives "10%", and with any other value it gives "10".
                int tipP = data.getIntExtra("TIPP", 1);
                tipText = tipEntered + (tipP == 1 ? "%" : "");
                saleList.setTip(tipAmount, tipP);
                updateSelectedSaleList();
            }
        }
    }

    /**
     * A refund always covers the whole original sale: each item's refund quantity is set to its
     * full quantity before the cash or card screen opens. This is started without a result, so no
     * state here changes afterwards.
     */
    private void sendRefundRequest(boolean isCash) {
        for (int i = 0; i < originalSaleList.saleDetails.size(); i++) {
            SaleItem saleItem = originalSaleList.saleDetails.get(i);
            saleItem.refundQuantity = saleItem.quantity;
        }
        Intent intent;
        if (isCash) {
            intent = new Intent(POSSplitActivity.this, POSCashActivity.class);
        } else {
            intent = new Intent(POSSplitActivity.this, POSCardActivity.class);
        }
        intent.putExtra("SALE_LIST", originalSaleList);
        intent.putExtra("EXTRA_IS_REFUND", true);
        startActivity(intent);
    }
}
