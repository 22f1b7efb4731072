/*
 * A plain holder of three strings with getters and setters. Nothing is checked or converted, so
 * each value keeps the form its setter received, and an unset field reads as null.
 */
package com.utils;

/**
 * One stored prepaid top-up: its amount, top-up code and transaction date.
 */
public class PaymentsTopUPData {

    private String amount;
    private String topupCode;
    private String transactionDate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTopupCode() {
        return topupCode;
    }

    public void setTopupCode(String topupCode) {
        this.topupCode = topupCode;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }
}
