/*
 * Holds organisation and account details, mapped by Gson to capitalised JSON keys. The two
 * constructors fill different subsets. One takes only organisation data, and the other also takes
 * account data and the location fields. Any field a constructor skips stays null or 0.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirstSettings {

    @SerializedName("AccImageUrl")
    @Expose
    public String accImageUrl;

    @SerializedName("OrgLogoPath")
    @Expose
    public String orgLogoPath;


    @SerializedName("OrgName")
    @Expose
    public String orgName;
    @SerializedName("OrgNumber")
    @Expose
    public String orgNumber;
    @SerializedName("OrgBusinessName")
    @Expose
    public String orgBusinessName;
    @SerializedName("OrgTaxId")
    @Expose
    public String orgTaxId;
    @SerializedName("OrgSiteURL")
    @Expose
    public String orgSiteURL;
    @SerializedName("OrgAddress")
    @Expose
    public String orgAddress;
    @SerializedName("OrgCurrencyId")
    @Expose
    public int orgCurrencyId;
    @SerializedName("OrgStoreTypeId")
    @Expose
    public int orgStoreTypeId;
    @Expose
    @SerializedName("AccName")
    public String accName;
    @Expose
    @SerializedName("AccSurname")
    public String accSurname;
    @Expose
    @SerializedName("AccMobile")
    public String accMobile;
    @Expose
    @SerializedName("AccPhoneNumber")
    public String accPhoneNumber;
    @Expose
    @SerializedName("AccPinCode")
    public String accPinCode;
    @Expose
    @SerializedName("OrgBusinessLocation")
    public String orgBusinessLocation;
    @Expose
    @SerializedName("OrgMultiLocation")
    public String orgMultiLocation;

    public FirstSettings() {
    }

    /**
     * Fills organisation fields only, leaving account fields, image and logo paths, and both
     * location fields null. orgStoreTypeId is the third argument even though the field is declared
     * later, and currencyId is stored as orgCurrencyId.
     */
    public FirstSettings(String orgName, String orgBusinessName, int orgStoreTypeId, String orgNumber, String orgTaxId, String orgSiteURL, String orgAddress, int currencyId) {
        this.orgName = orgName;
        this.orgNumber = orgNumber;
        this.orgBusinessName = orgBusinessName;
        this.orgTaxId = orgTaxId;
        this.orgSiteURL = orgSiteURL;
        this.orgAddress = orgAddress;
        this.orgCurrencyId = currencyId;
        this.orgStoreTypeId = orgStoreTypeId;

    }

    /**
     * Fills account and organisation fields, leaving accImageUrl and orgLogoPath null.
     */
    public FirstSettings(String accName, String accSurname, String accMobile,String accPinCode, String orgName, String orgBusinessName, String orgAddress, String orgBusinessLocation, String orgNumber, String orgTaxId, String orgSiteURL, int orgStoreTypeId, String orgMultiLocation, int currencyId) {
        this.accName=accName;
        this.accSurname=accSurname;
        this.accMobile=accMobile;
        // No separate phone number is taken, so accPhoneNumber gets the same value as accMobile.
        // Passing one mobile string sets both fields to it.
        this.accPhoneNumber=accMobile;
        this.accPinCode=accPinCode;
        this.orgName = orgName;
        this.orgNumber = orgNumber;
        this.orgBusinessLocation = orgBusinessLocation;
        this.orgBusinessName = orgBusinessName;
        this.orgTaxId = orgTaxId;
        this.orgSiteURL = orgSiteURL;
        this.orgAddress = orgAddress;
        this.orgCurrencyId = currencyId;
        this.orgStoreTypeId = orgStoreTypeId;
        this.orgMultiLocation = orgMultiLocation;

    }
}
