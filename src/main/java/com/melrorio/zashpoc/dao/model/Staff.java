/*
 * Represents a staff member read from JSON and passed between Android components as a Parcelable.
 * Parcelling goes through writeValue and readValue, which tag each value with its type and box
 * primitives. The Parcel constructor therefore casts each result back, unboxing ints and booleans.
 * The write and read sequences cover the same twelve fields in the same order, and that order is
 * the only link between them.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Staff implements Parcelable {

    @Expose
    @SerializedName("userid")
    public int userid;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("surname")
    public String surname;

    @Expose
    @SerializedName("isexternalaccess")
    public boolean isexternalaccess;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("phonenumber")
    public String phonenumber;

    @Expose
    @SerializedName("imageurl")
    public String imageurl;

    @Expose
    @SerializedName("roleid")
    public int roleid;

    @Expose
    @SerializedName("languagecode")
    public String languagecode;

    @Expose
    @SerializedName("lastloginon")
    public String lastloginon;

    @Expose
    @SerializedName("isactive")
    public boolean isactive;

    @Expose
    @SerializedName("isdeleted")
    public boolean isdeleted;

    /**
     * Unlike the lower-case keys around it, this key is camel case, so the JSON must use that
     * exact spelling.
     */
    @Expose
    @SerializedName("requestedBy")
    public int requestedBy;


    @Expose
    @SerializedName("pincode")
    public String pincode;


    /**
     * Each readValue result is a boxed Integer, Boolean or a String. The casts unbox the
     * primitives, so this sequence must mirror writeToParcel exactly; a shifted order would make a
     * cast fail at runtime.
     */
    protected Staff(Parcel in) {
        userid = (int) in.readValue(int.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        surname = (String) in.readValue(String.class.getClassLoader());
        isexternalaccess = (boolean) in.readValue(boolean.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        phonenumber = (String) in.readValue(String.class.getClassLoader());
        imageurl = (String) in.readValue(String.class.getClassLoader());
        roleid = (int) in.readValue(int.class.getClassLoader());
        languagecode = (String) in.readValue(String.class.getClassLoader());
        lastloginon = (String) in.readValue(String.class.getClassLoader());
        isactive = (boolean) in.readValue(boolean.class.getClassLoader());
        isdeleted = (boolean) in.readValue(boolean.class.getClassLoader());
    }

    public Staff() {
    }

    /**
     * Short form for contact details only. Role, flags, language and the other fields keep their
     * defaults of 0, false or null.
     */
    public Staff(int userid, String name, String surname, String email, String phonenumber) {
        this.userid = userid;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.phonenumber = phonenumber;
    }

    /**
     * Full form that assigns the same twelve fields writeToParcel writes, in the same order.
     */
    public Staff(int userid, String name, String surname, boolean isexternalaccess, String email, String phonenumber, String imageurl, int roleid, String languagecode, String lastloginon, boolean isactive, boolean isdeleted) {
        this.userid = userid;
        this.name = name;
        this.surname = surname;
        this.isexternalaccess = isexternalaccess;
        this.email = email;
        this.phonenumber = phonenumber;
        this.imageurl = imageurl;
        this.roleid = roleid;
        this.languagecode = languagecode;
        this.lastloginon = lastloginon;
        this.isactive = isactive;
        this.isdeleted = isdeleted;
    }

    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) {
            return new Staff(in);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes each primitive and records its type, which lets the readValue calls in
        // the Parcel constructor return matching objects.
        dest.writeValue(userid);
        dest.writeValue(name);
        dest.writeValue(surname);
        dest.writeValue(isexternalaccess);
        dest.writeValue(email);
        dest.writeValue(phonenumber);
        dest.writeValue(imageurl);
        dest.writeValue(roleid);
        dest.writeValue(languagecode);
        dest.writeValue(lastloginon);
        dest.writeValue(isactive);
        dest.writeValue(isdeleted);
    }

}
