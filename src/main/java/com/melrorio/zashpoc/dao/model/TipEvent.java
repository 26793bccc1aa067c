/*
 * Holds a tip amount, its display text and a percentage field. The getters and setters only read
 * and write the public fields.
 */
package com.melrorio.zashpoc.dao.model;

public class TipEvent {
    public float tip = 0.0f;
    public String tipText = "";
    /**
     * Starts at 1 rather than 0, so code that reads it before any setter call gets 1.
     */
    public int tipInPercentage = 1;

    public float getTip() {
        return tip;
    }

    public String getTipText() {
        return tipText;
    }

    public int getTipInPercentage() {
        return tipInPercentage;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setTipInPercentage(int tipInPercentage) {
        this.tipInPercentage = tipInPercentage;
    }
}
