/*
 * Data holder for the result of a payment query: error flag and description, transaction, payment
 * and reference identifiers, state, the amount raw and formatted, an optional nested CartResponse,
 * a list of QueryResponseTransaction entries, receipt data and QR fields. It has no logic beyond
 * getters, setters and toString. No field has an initializer, so each starts at its Java default
 * (null, false or 0) until its setter is called.
 */
package com.drabevo.omarimerchantuat.model;

import java.util.List;

public class QueryResponse {
    private long amount;
    private boolean error;
    private String description;
    private String transactionId;
    private String payGoId;
    private String state;
    private String lastResponseDescription;
    private String paymentReference;

    /**
     * Accessors for receiptData, declared ahead of the field itself; Java does not care about
     * member order.
     */
    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    private CartResponse cartResponse;
    /**
     * Held separately from amount; setAmount does not update it, so whoever fills this object must
     * set both to keep them consistent.
     */
    private String formattedAmount;
    private String shortDesc;
    private String formattedCreatedDate;
    private String receiptData;
    private List<QueryResponseTransaction> transactions;

    public String getFormattedCreatedDate() {
        return formattedCreatedDate;
    }

    public void setFormattedCreatedDate(String formattedCreatedDate) {
        this.formattedCreatedDate = formattedCreatedDate;
    }

    private String qrSrc;


    private String qrImage;


    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPayGoId() {
        return payGoId;
    }

    public void setPayGoId(String payGoId) {
        this.payGoId = payGoId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * object; null if never set.
     */
    public List<QueryResponseTransaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<QueryResponseTransaction> transactions) {
        this.transactions = transactions;
    }

    public String getLastResponseDescription() {
        return lastResponseDescription;
    }

    public void setLastResponseDescription(String lastResponseDescription) {
        this.lastResponseDescription = lastResponseDescription;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }


    public String getQrSrc() {
        return qrSrc;
    }


    public void setQrSrc(String qrSrc) {
        this.qrSrc = qrSrc;
    }


    public String getQrImage() {
        return qrImage;
    }


    public void setQrImage(String qrImage) {
        this.qrImage = qrImage;
    }


    public String getFormattedAmount() {
        return formattedAmount;
    }

    public void setFormattedAmount(String formattedAmount) {
        this.formattedAmount = formattedAmount;
    }

    /**
     * Null unless a cart was attached with setCartResponse.
     */
    public CartResponse getCartResponse() {
        return cartResponse;
    }

    public void setCartResponse(CartResponse cartResponse) {
        this.cartResponse = cartResponse;
    }

    public String getShortDesc() {
        // Unlike CartRequest.getShortDesc, an unset value comes back as null, not "".
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    @Override
    public String toString() {
        // Prints every field except receiptData; cartResponse and the transactions list print
        // through their own toString, and unset fields print as "null".
        return "QueryResponse{" +
                "error=" + error +
                ", description='" + description + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", payGoId='" + payGoId + '\'' +
                ", state='" + state + '\'' +
                ", lastResponseDescription='" + lastResponseDescription + '\'' +
                ", paymentReference='" + paymentReference + '\'' +
                ", cartResponse=" + cartResponse +
                ", amount=" + amount +
                ", formattedAmount='" + formattedAmount + '\'' +
                ", shortDesc='" + shortDesc + '\'' +
                ", formattedCreatedDate='" + formattedCreatedDate + '\'' +
                ", transactions=" + transactions +
                ", qrSrc='" + qrSrc + '\'' +
                ", qrImage='" + qrImage + '\'' +
                '}';
    }
}
