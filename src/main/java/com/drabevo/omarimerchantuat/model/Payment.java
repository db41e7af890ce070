/*
 * Plain holder for one element of the JSON array that PaygoPaymentHistoryActivity parses with Gson
 * and hands to PaymentAdapter; a tap on a row passes only its transactionId on.
 */
package com.drabevo.omarimerchantuat.model;

/**
 * One row of the merchant's payment history.
 */
public class Payment {
    private String transactionId;
    /**
     * Kept as the received text; nothing here parses dates or amounts.
     */
    private String dateTime;
    private String formattedAmount;
    private String status;
    private String shortDesc;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFormattedAmount() {
        return formattedAmount;
    }

    public void setFormattedAmount(String formattedAmount) {
        this.formattedAmount = formattedAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
}
