/*
 * Holds one line of a sale: the item, its tax-inclusive unit price, quantity and tax rate, plus
 * the tax, total and discount figures derived from them, and carries it all through Android
 * Parcels and Gson JSON. Prices already include tax, so tax is backed out as price - price / (1 +
 * rate / 100) rather than added on top. The full constructor, updateQuantity and updateTotalTax
 * derive totals from sellingPrice, quantity and tax. The discount fields are set by SaleList, and
 * add folds two lines into a summary object.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleItem implements Parcelable, Cloneable {

    @Expose
    @SerializedName("saleDetailId")
    public int saleDetailId;
    @Expose
    @SerializedName("itemId")
    public int itemId;
    @Expose
    @SerializedName("itemVariationId")
    public int itemVariationId;
    @Expose
    @SerializedName("itemName")
    public String itemName;
    /**
     * Unit price including tax; every derived amount in this class starts from it.
     */
    @Expose
    @SerializedName("sellingPrice")
    public float sellingPrice;
    /**
     * Tax rate as a percentage (10 means 10%), not an amount.
     */
    @Expose
    @SerializedName("tax")
    public float tax;
    @Expose
    @SerializedName("taxAmount")
    public float taxAmount;
    @Expose
    @SerializedName("quantity")
    public int quantity;
    @Expose
    @SerializedName("refundQuantity")
    public int refundQuantity;
    /**
     * Whole-number discount percentage, copied from the sale-wide discount by SaleList.
     */
    @Expose
    @SerializedName("discount")
    public int discount;
    @Expose
    @SerializedName("discountAmount")
    public float discountAmount;
    @Expose
    @SerializedName("discountTotal")
    public float discountTotal;
    @Expose
    @SerializedName("discountTotalTax")
    public float discountTotalTax;
    @Expose
    @SerializedName("totalTax")
    public float totalTax;
    @Expose
    @SerializedName("total")
    public float total;
    @Expose
    @SerializedName("discountNetTotal")
    public float discountNetTotal;
    @Expose
    @SerializedName("note")
    public String note;
    @Expose
    @SerializedName("isCustomItem")
    public int isCustomItem = 0; //0 for false and 1 for true
    @Expose
    @SerializedName("originalSellingPrice")
    public float originalSellingPrice;
    @Expose
    @SerializedName("originalTaxAmount")
    public float originalTaxAmount;
    @Expose
    @SerializedName("isSplitItem")
    public boolean isSplitItem;
    @Expose
    @SerializedName("equitySplitCount")
    public int equitySplitCount;
    @Expose
    @SerializedName("categoryId")
    public int categoryId;
    public int originalQuantity;
    public float retailAmount;
    public float totalRetailAmount;
    @Expose
    @SerializedName("categoryName")
    public String categoryName;
    @Expose
    @SerializedName("ref1")
    public String ref1;
    @Expose
    @SerializedName("ref2")
    public String ref2;

    public SaleItem(int itemId, int itemVariationId, String itemName) {
        this.itemId = itemId;
        this.itemVariationId = itemVariationId;
        this.itemName = itemName;
    }

    public SaleItem(float tax, float total, float totalTax, float totalRetailAmount) {
        this.tax = tax;
        this.total = total;
        this.totalTax = totalTax;
        this.totalRetailAmount = totalRetailAmount;
    }

    /**
     * Derives every tax figure from the tax-inclusive price. With sellingPrice 110, tax 10 and
     * quantity 2: taxAmount = 110 - 110 / 1.1 = 10, retailAmount 100, total 220, totalTax 20,
     * totalRetailAmount 200. The discount fields stay 0 until SaleList computes them.
     */
    public SaleItem(int itemId, int itemVariationId, String itemName, int quantity, float sellingPrice, float tax, int isCustomItem, String note, int categoryId, String categoryName, String ref1, String ref2, int saleDetailId) {
        this.itemId = itemId;
        this.itemVariationId = itemVariationId;
        this.itemName = itemName;
        this.sellingPrice = sellingPrice;
        // Uses the tax parameter, because this.tax is only assigned on the next line.
        this.taxAmount = sellingPrice - (sellingPrice / (1 + (tax / 100)));
        this.tax = tax;
        this.quantity = quantity;
        // Depends on taxAmount being set above; moved earlier, it would subtract 0.
        this.retailAmount = sellingPrice - taxAmount;
        this.total = sellingPrice * quantity;
        this.totalTax = total - (total / (1 + (tax / 100)));
        this.totalRetailAmount = total - totalTax;
        this.isCustomItem = isCustomItem;
        this.note = note;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.ref1 = ref1;
        this.ref2 = ref2;
        this.saleDetailId = saleDetailId;
    }

    public SaleItem() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later value.
     */
    protected SaleItem(Parcel in) {
        itemId = in.readInt();
        itemVariationId = in.readInt();
        itemName = in.readString();
        sellingPrice = in.readFloat();
        tax = in.readFloat();
        taxAmount = in.readFloat();
        quantity = in.readInt();
        refundQuantity = in.readInt();
        discount = in.readInt();
        discountAmount = in.readFloat();
        discountTotal = in.readFloat();
        discountTotalTax = in.readFloat();
        totalTax = in.readFloat();
        total = in.readFloat();
        discountNetTotal = in.readFloat();
        note = in.readString();
        isCustomItem = in.readInt();
        originalSellingPrice = in.readFloat();
        originalTaxAmount = in.readFloat();
        // The boolean travels as one byte, and any nonzero value reads as true.
        isSplitItem = in.readByte() != 0;
        equitySplitCount = in.readInt();
        retailAmount = in.readFloat();
        totalRetailAmount = in.readFloat();
        categoryId = in.readInt();
        categoryName = in.readString();
        ref1 = in.readString();
        ref2 = in.readString();
        saleDetailId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeInt(itemVariationId);
        dest.writeString(itemName);
        dest.writeFloat(sellingPrice);
        dest.writeFloat(tax);
        dest.writeFloat(taxAmount);
        dest.writeInt(quantity);
        dest.writeInt(refundQuantity);
        dest.writeInt(discount);
        dest.writeFloat(discountAmount);
        dest.writeFloat(discountTotal);
        dest.writeFloat(discountTotalTax);
        dest.writeFloat(totalTax);
        dest.writeFloat(total);
        dest.writeFloat(discountNetTotal);
        dest.writeString(note);
        dest.writeInt(isCustomItem);
        dest.writeFloat(originalSellingPrice);
        dest.writeFloat(originalTaxAmount);
        dest.writeByte((byte) (isSplitItem ? 1 : 0));
        dest.writeInt(equitySplitCount);
        dest.writeFloat(retailAmount);
        dest.writeFloat(totalRetailAmount);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeString(ref1);
        dest.writeString(ref2);
        dest.writeInt(saleDetailId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SaleItem> CREATOR = new Creator<SaleItem>() {
        @Override
        public SaleItem createFromParcel(Parcel in) {
            return new SaleItem(in);
        }

        @Override
        public SaleItem[] newArray(int size) {
            return new SaleItem[size];
        }
    };

    /**
     * Recomputes total and totalTax for the new quantity. retailAmount, totalRetailAmount and the
     * discount fields are left as they were; SaleList.CalculateReturnAndSetDiscountTotal rebuilds
     * the discount fields from total and totalTax.
     */
    public void updateQuantity(int qty) {
        this.quantity = qty;
        this.total = this.sellingPrice * this.quantity;
        this.totalTax = total - (total / (1 + (tax / 100)));
        Log.d("this.totalTax: ", this.totalTax + "");
    }

    /**
     * Returns, without storing anything, the tax the current quantity would carry at another unit
     * price. For price 55, quantity 2 and tax 10: total 110, result 110 - 100 = 10.
     */
    public float getTotalTaxWithCustomSellingPrice(float sellingPrice) {
        float total = sellingPrice * this.quantity;
        return total - (total / (1 + (tax / 100)));
    }

    /**
     * Recomputes and stores totalTax from the current total.
     */
    public void updateTotalTax() {
        this.totalTax = total - (total / (1 + (tax / 100)));
    }

    public void setOriginalPrice(float originalSellingPrice, float originalTaxAmount, boolean isSplitItem) {
        this.originalSellingPrice = originalSellingPrice;
        this.originalTaxAmount = originalTaxAmount;
        this.isSplitItem = isSplitItem;
    }

    /**
     * Builds a new summary object and changes neither operand. Totals, taxes, retail amounts and
     * discount sums are added; the tax rate comes from this and discount from the argument; ids,
     * names and quantity stay at defaults. Adding totals 220 and 110 gives a result total of 330.
     */
    public SaleItem add(SaleItem saleItem) {
        SaleItem tempSaleItem = new SaleItem(this.tax, this.total + saleItem.total, this.totalTax + saleItem.totalTax, this.totalRetailAmount + saleItem.totalRetailAmount);
        tempSaleItem.discountTotalTax = this.discountTotalTax + saleItem.discountTotalTax;
        tempSaleItem.discountTotal = this.discountTotal + saleItem.discountTotal;
        tempSaleItem.discount = saleItem.discount;
        tempSaleItem.discountNetTotal = this.discountNetTotal + saleItem.discountNetTotal;
        tempSaleItem.discountAmount = this.discountAmount + saleItem.discountAmount;
        return tempSaleItem;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
