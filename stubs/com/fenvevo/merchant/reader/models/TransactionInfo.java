package com.fenvevo.merchant.reader.models;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the card-reader SDK's transaction result (the SDK is not served here): the code,
 * amount and currency of an approved card payment, sent back in the "tx-info" extra.
 */
public class TransactionInfo implements Serializable {

    private final String transactionCode;
    private final BigDecimal amount;
    private final String currency;

    public TransactionInfo(String transactionCode, BigDecimal amount, String currency) {
        this.transactionCode = transactionCode;
        this.amount = amount;
        this.currency = currency;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    @Override
    public String toString() {
        return "TransactionInfo{transactionCode=" + transactionCode + ", amount=" + amount
                + ", currency=" + currency + ", status=SUCCESSFUL}";
    }
}
