package com.fenvevo.merchant.reader.api;

import java.math.BigDecimal;

/**
 * Stand-in for the card-reader SDK's payment request (the SDK is not served here): the total and
 * currency to charge.
 */
public class SumUpPayment {

    /**
     * ISO 4217 codes of the currencies the stand-in reader takes.
     */
    public enum Currency {
        AUD, BGN, BRL, CAD, CHF, CLP, COP, CZK, DKK, EUR, GBP, HRK, HUF, NOK, PLN, RON, SEK, USD
    }

    private final BigDecimal total;
    private final Currency currency;
    private final boolean skipSuccessScreen;

    private SumUpPayment(Builder builder) {
        total = builder.total;
        currency = builder.currency;
        skipSuccessScreen = builder.skipSuccessScreen;
    }

    public static Builder builder() {
        return new Builder();
    }

    public BigDecimal getTotal() {
        return total;
    }

    public Currency getCurrency() {
        return currency;
    }

    public static class Builder {

        private BigDecimal total;
        private Currency currency;
        private boolean skipSuccessScreen;

        private Builder() {
        }

        public Builder total(BigDecimal total) {
            this.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        /**
         * Kept for the API; the stand-in reader shows no success screen anyway.
         */
        public Builder skipSuccessScreen() {
            skipSuccessScreen = true;
            return this;
        }

        public SumUpPayment build() {
            return new SumUpPayment(this);
        }
    }
}
