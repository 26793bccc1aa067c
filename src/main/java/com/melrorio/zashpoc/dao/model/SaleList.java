/*
 * Models a whole sale or invoice: header data, a list of SaleItem lines, payments and an optional
 * nested parked split sale, all carried through Parcels and Gson. updateAmount sums item totals
 * and taxes into setAmount. setTip and setDiscount store their input, then call
 * CalculateGrandWithTipAndDiscount, which pushes the sale discount percentage into every item.
 * That call then rebuilds taxAmount, discountAmount, tipAmount and grandTotal from the items.
 * These methods iterate saleDetails, which the first two constructors create empty and the header
 * constructor leaves null.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import java8.util.stream.StreamSupport;

public class SaleList implements Parcelable, Cloneable {

    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_PARKED = 2;
    public static final int STATUS_VOIDED = 3;

    public static final int TYPE_ID_SALE = 2;
    public static final int TYPE_ID_RETURN = 3;

    public static final int TYPE_ID_SALE_CREATE = 12;

    @Expose
    @SerializedName("invoiceId")
    public int invoiceId;
    @Expose
    @SerializedName("mergeInvoiceId")
    public int mergeInvoiceId;
    @Expose
    @SerializedName("isSplitCheck")
    public boolean isSplitCheck;
    @Expose
    @SerializedName("isTipRefunded")
    public boolean isTipRefunded;
    @Expose
    @SerializedName("equitySplitCount")
    public int equitySplitCount;
    @Expose
    @SerializedName("invoiceNumber")
    public String invoiceNumber;
    @Expose
    @SerializedName("invoiceTypeId")
    public int invoiceTypeId;
    /**
     * Tax-inclusive amount minus taxAmount; only setAmount writes it.
     */
    @Expose
    @SerializedName("netTotal")
    public float netTotal;
    @Expose
    @SerializedName("tipAmount")
    public float tipAmount;
    @Expose
    @SerializedName("tip")
    public float tip;
    /**
     * A value of 1 treats tip as a percentage; any other value treats it as a fixed amount.
     */
    public int tipInPercentage = 1;
    /**
     * Sale-wide discount percentage (10 means 10%). It is a float here but is truncated to int
     * when copied into each SaleItem.
     */
    @Expose
    @SerializedName("discount")
    public float discount;
    @Expose
    @SerializedName("discountAmount")
    public float discountAmount;
    @Expose
    @SerializedName("discountPercentage")
    public int discountPercentage;
    @Expose
    @SerializedName("taxAmount")
    public float taxAmount;
    /**
     * Not exposed to Gson and not written to the Parcel; only clone carries it over.
     */
    public float originalTipAmount;
    @Expose
    @SerializedName("amount")
    public float amount;
    @Expose
    @SerializedName("grandTotal")
    public float grandTotal;
    @Expose
    @SerializedName("qty")
    public int qty;
    @Expose
    @SerializedName("referenceId")
    public int referenceId;
    @Expose
    @SerializedName("reference")
    public String reference;
    @Expose
    @SerializedName("createdDate")
    public String createdDate;
    @Expose
    @SerializedName("createdby")
    public String createdby;
    @Expose
    @SerializedName("createdbysurname")
    public String createdbysurname = "";
    @Expose
    @SerializedName("typeid")
    public int typeid;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("requestedBy")
    public int requestedBy;
    @Expose
    @SerializedName("accountId")
    public int accountId;
    @Expose
    @SerializedName("accountName")
    public String accountName = "";
    @Expose
    @SerializedName("referenceName")
    public String referenceName;
    @Expose
    @SerializedName("invoiceRefNumber")
    public String invoiceRefNumber;
    @Expose
    @SerializedName("jsonStr")
    public String jsonStr;
    @Expose
    @SerializedName("userDeviceId")
    public int userDeviceId;
    @Expose
    @SerializedName("label")
    public String label;
    @Expose
    @SerializedName("invoiceDate")
    public String invoiceDate;
    @Expose
    @SerializedName("invoiceDateStr")
    public String invoiceDateStr;
    @Expose
    @SerializedName("tableId")
    public int tableId;
    @Expose
    @SerializedName("returnedStatus")
    public int returnedStatus;
    @Expose
    @SerializedName("tableName")
    public String tableName;

    /**
     * A nested SaleList, written recursively with writeParcelable. clone shares this object with
     * the copy instead of duplicating it.
     */
    @Expose
    @SerializedName("parkSplitSale")
    public SaleList parkSplitSale;

    @Expose
    @SerializedName("saleDetails")
    public ArrayList<SaleItem> saleDetails;
    /**
     * Stays null until setPayment adds the first payment, and resetPayment returns it to null.
     */
    @Expose
    @SerializedName("salePayments")
    public ArrayList<SalePayment> salePayments;

    @Expose
    @SerializedName("onlineOrderTypeStr")
    public String onlineOrderTypeStr;

    @Expose
    @SerializedName("orderType")
    public int orderType;

    public SaleList(float tip, boolean isSplitCheck) {
        this.tip = tip;
        this.saleDetails = new ArrayList<>();
        this.isSplitCheck = isSplitCheck;
    }

    public SaleList() {
        this.saleDetails = new ArrayList<>();
    }

    /**
     * Header-only constructor: saleDetails stays null, so the total methods that iterate it cannot
     * run until setSaleDetails supplies a list.
     */
    public SaleList(int invoiceId, int mergeInvoiceId, String invoiceNumber, int invoiceTypeId, float netTotal, float taxAmount, float grandTotal, int qty, int referenceId, String reference, String createdDate, String createdby, String createdbysurname) {
        this.invoiceId = invoiceId;
        this.mergeInvoiceId = mergeInvoiceId;
        this.invoiceNumber = invoiceNumber;
        this.invoiceTypeId = invoiceTypeId;
        this.netTotal = netTotal;
        this.taxAmount = taxAmount;
        this.grandTotal = grandTotal;
        this.qty = qty;
        this.referenceId = referenceId;
        this.reference = reference;
        this.createdDate = createdDate;
        this.createdby = createdby;
        this.createdbysurname = createdbysurname;
    }

    /**
     * Must read in the same order writeToParcel writes. The nested sale and the item and payment
     * lists are rebuilt near the end, each by its own CREATOR.
     */
    protected SaleList(Parcel in) {
        invoiceId = in.readInt();
        mergeInvoiceId = in.readInt();
        isSplitCheck = in.readByte() != 0;
        isTipRefunded = in.readByte() != 0;
        equitySplitCount = in.readInt();
        invoiceNumber = in.readString();
        invoiceTypeId = in.readInt();
        netTotal = in.readFloat();
        tipAmount = in.readFloat();
        tip = in.readFloat();
        tipInPercentage = in.readInt();
        discount = in.readFloat();
        discountAmount = in.readFloat();
        discountPercentage = in.readInt();
        taxAmount = in.readFloat();
        amount = in.readFloat();
        grandTotal = in.readFloat();
        qty = in.readInt();
        referenceId = in.readInt();
        reference = in.readString();
        createdDate = in.readString();
        createdby = in.readString();
        createdbysurname = in.readString();
        typeid = in.readInt();
        status = in.readInt();
        requestedBy = in.readInt();
        accountId = in.readInt();
        accountName = in.readString();
        referenceName = in.readString();
        invoiceRefNumber = in.readString();
        jsonStr = in.readString();
        userDeviceId = in.readInt();
        label = in.readString();
        invoiceDate = in.readString();
        invoiceDateStr = in.readString();
        tableId = in.readInt();
        returnedStatus = in.readInt();
        tableName = in.readString();
        // Passes SaleList's class loader so the nested Parcelable can be re-created.
        parkSplitSale = in.readParcelable(SaleList.class.getClassLoader());
        saleDetails = in.createTypedArrayList(SaleItem.CREATOR);
        salePayments = in.createTypedArrayList(SalePayment.CREATOR);
        onlineOrderTypeStr = in.readString();
        orderType = in.readInt();
    }

    public void setTipAmount(float tipAmount) {
        this.tipAmount = tipAmount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(invoiceId);
        parcel.writeInt(mergeInvoiceId);
        parcel.writeInt((byte) (isSplitCheck ? 1 : 0));
        parcel.writeInt((byte) (isTipRefunded ? 1 : 0));
        parcel.writeInt(equitySplitCount);
        parcel.writeString(invoiceNumber);
        parcel.writeInt(invoiceTypeId);
        parcel.writeFloat(netTotal);
        parcel.writeFloat(tipAmount);
        parcel.writeFloat(tip);
        parcel.writeInt(tipInPercentage);
        parcel.writeFloat(discount);
        parcel.writeFloat(discountAmount);
        parcel.writeInt(discountPercentage);
        parcel.writeFloat(taxAmount);
        parcel.writeFloat(amount);
        parcel.writeFloat(grandTotal);
        parcel.writeInt(qty);
        parcel.writeInt(referenceId);
        parcel.writeString(reference);
        parcel.writeString(createdDate);
        parcel.writeString(createdby);
        parcel.writeString(createdbysurname);
        parcel.writeInt(typeid);
        parcel.writeInt(status);
        parcel.writeInt(requestedBy);
        parcel.writeInt(accountId);
        parcel.writeString(accountName);
        parcel.writeString(referenceName);
        parcel.writeString(invoiceRefNumber);
        parcel.writeString(jsonStr);
        parcel.writeInt(userDeviceId);
        parcel.writeString(label);
        parcel.writeString(invoiceDate);
        parcel.writeString(invoiceDateStr);
        parcel.writeInt(tableId);
        parcel.writeInt(returnedStatus);
        parcel.writeString(tableName);
        parcel.writeParcelable(parkSplitSale, i);
        parcel.writeTypedList(saleDetails);
        parcel.writeTypedList(salePayments);
        parcel.writeString(onlineOrderTypeStr);
        parcel.writeInt(orderType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SaleList> CREATOR = new Creator<SaleList>() {
        @Override
        public SaleList createFromParcel(Parcel in) {
            return new SaleList(in);
        }

        @Override
        public SaleList[] newArray(int size) {
            return new SaleList[size];
        }
    };

    /**
     * Rebuilds the item discounts, then adds the tip to the discounted total. With one item of
     * total 220 and totalTax 20, discount 10 and a 5% tip: total 198, tipAmount 9.9, grandTotal
     * 207.9.
     */
    public void CalculateGrandWithTipAndDiscount() {
        float total = CalculateReturnAndSetDiscountTotal();

        // A percentage tip applies to the discounted total, including its tax.
        if (this.tipInPercentage == 1) {
            this.tipAmount = this.tip * total / 100;
        } else {
            this.tipAmount = this.tip;
        }
        grandTotal = total + this.tipAmount;
    }

    /**
     * Overwrites each item's discount fields from the sale discount, then replaces taxAmount and
     * discountAmount with sums over the items and returns the discounted gross total. For an item
     * with total 220, totalTax 20 and discount 10: net 200, discountNetTotal 180, discountTotalTax
     * 18, discountTotal 198, discountAmount 20.
     */
    public float CalculateReturnAndSetDiscountTotal() {

        // discount is a float, so a fractional rate survives: 12.5 gives 0.125.
        float percentage = (this.discount / 100);
        for (int i = 0; i < this.saleDetails.size(); i++) {
            SaleItem saleItem = this.saleDetails.get(i);
            // Resets the item to its undiscounted values first, so a discount of 0 clears results
            // from any earlier call.
            saleItem.discountTotal = saleItem.total;
            saleItem.discountTotalTax = saleItem.totalTax;
            saleItem.discountNetTotal = (saleItem.total - saleItem.totalTax);
            if (this.discount == 0f) {
                saleItem.discount = 0;
                saleItem.discountAmount = 0f;
            } else {
                float tempNetAmount = (saleItem.total - saleItem.totalTax);
                // The discount is taken off the pre-tax net, and tax is reduced by the same rate,
                // so the discounted total keeps the item's tax proportion.
                saleItem.discountNetTotal = tempNetAmount - (percentage * tempNetAmount);
                saleItem.discountTotalTax = saleItem.totalTax - (saleItem.totalTax * percentage);
                saleItem.discountTotal = saleItem.discountNetTotal + saleItem.discountTotalTax;
                // The cast truncates, so 12.5 is stored on the item as 12, while the amounts above
                // use the full 12.5.
                saleItem.discount = (int) this.discount;
                saleItem.discountAmount = tempNetAmount - saleItem.discountNetTotal;
            }
        }
        // Sums of the discounted item figures replace the sale's tax and discount. The resulting
        // discountAmount is the pre-tax discount, not the gross one setAmount computes.
        this.taxAmount = StreamSupport.stream(this.saleDetails).map(saleItem -> saleItem.discountTotalTax).reduce(0.0f, (a, b) -> a + b);
        float total = StreamSupport.stream(this.saleDetails).map(saleItem -> saleItem.discountTotal).reduce(0.0f, (a, b) -> a + b);
        this.discountAmount = StreamSupport.stream(this.saleDetails).map(saleItem -> saleItem.discountAmount).reduce(0.0f, (a, b) -> a + b);
        return total;
    }

    /**
     * Sums the undiscounted item totals and taxes, so any item discount fields are ignored here.
     */
    public void updateAmount() {

        float amount = StreamSupport.stream(this.saleDetails).map(saleItem -> saleItem.total).reduce(0.0f, (a, b) -> a + b);

        float taxAmount = StreamSupport.stream(this.saleDetails).map(saleItem -> saleItem.totalTax).reduce(0.0f, (a, b) -> a + b);
        setAmount(amount, taxAmount);
    }

    /**
     * Applies the discount to the gross, tax-inclusive amount. For amount 220, tax 20, discount 10
     * and a 5% tip: discountAmount 22, netTotal 200, tipAmount (220 - 22) * 5 / 100 = 9.9,
     * grandTotal 220 + 9.9 - 22 = 207.9.
     */
    public void setAmount(float amount, float taxAmount) {
        this.amount = amount;
        this.discountAmount = ((this.discount * amount) / 100);
        this.taxAmount = taxAmount;
        this.netTotal = amount - taxAmount;
        if (this.tipInPercentage == 1) {
            this.tipAmount = ((amount - this.discountAmount) * this.tip) / 100;
        } else
            this.tipAmount = this.tip;
        grandTotal = amount + this.tipAmount - this.discountAmount;
    }

    public void resetPayment() {
        this.salePayments = null;
    }

    /**
     * Creates the list on first use, so it works after resetPayment or on a freshly built sale.
     */
    public void setPayment(SalePayment salePayment) {
        if (this.salePayments == null) {
            this.salePayments = new ArrayList<>();
        }
        this.salePayments.add(salePayment);
    }

    public void setAccount(int accountId, String accountName) {
        this.accountId = accountId;
        this.accountName = accountName;
    }

    /**
     * Stores the tip and its mode, and computes a provisional tipAmount and grandTotal from amount
     * and discountAmount. The final call then recomputes both, together with taxAmount and
     * discountAmount, from saleDetails.
     */
    public void setTip(float tip, int tipInPercentage) {
        this.tip = tip;
        this.tipInPercentage = tipInPercentage;
        float amount = this.amount;
        float netAmount = amount - this.discountAmount;
        if (this.tipInPercentage == 1) {
            this.tipAmount = ((netAmount) * this.tip) / 100;
        } else
            this.tipAmount = this.tip;
        grandTotal = amount - this.discountAmount + this.tipAmount;
        CalculateGrandWithTipAndDiscount();
    }

    public float getTipAmount() {
        return this.tipAmount;
    }

    /**
     * Same pattern as setTip: the provisional discountAmount, tipAmount and grandTotal here use
     * the gross amount, and CalculateGrandWithTipAndDiscount then replaces them with values
     * derived from the items.
     */
    public void setDiscount(float discount) {
        this.discount = discount;
        this.discountAmount = ((discount * amount) / 100);
        if (this.tipInPercentage == 1) {
            this.tipAmount = ((amount - this.discountAmount) * this.tip) / 100;
        } else
            this.tipAmount = this.tip;
        grandTotal = amount - this.discountAmount + this.tipAmount;
        CalculateGrandWithTipAndDiscount();
    }

    public float getDiscountAmount() {
        return this.discountAmount;
    }

    /**
     * Stores the reference itself, so later recalculations write discount fields straight into
     * these SaleItem objects.
     */
    public void setSaleDetails(ArrayList<SaleItem> saleDetails) {
        this.saleDetails = saleDetails;
    }

    /**
     * Copies the header fields and gives the copy its own saleDetails list of cloned items.
     * salePayments and parkSplitSale still point to the same objects as the original. Returns null
     * if cloning throws.
     */
    @Override
    public SaleList clone() {
        try {
            SaleList saleList = (SaleList) super.clone();
            if (saleDetails != null) {
                saleList.saleDetails = new ArrayList<>();
                for (SaleItem item : saleDetails)
                    saleList.saleDetails.add((SaleItem) item.clone());
            }

            return saleList;
        } catch (Exception e) {
            return null;
        }
    }


}
