/*
 * Data holder for a payment cart to be created for a merchant: amount, payment id, currency,
 * channel, expiry, description and a MAC. getDataForMac joins payment id, amount and date-time
 * into the string the MAC is computed over, and setMac stores the result. Changing any of those
 * three fields after the MAC is set leaves a MAC that no longer matches the data.
 */
package com.drabevo.omarimerchantuat.model;

public class CartRequest {
    private String merchantId;
    private long amount;
    private String paymentId;
    private boolean multiAmount;
    private String shortDesc;   // a short description for cart
    private String mac;   // mac value calculated over getDataForMac()
    private String dateTime;
    private long expirySeconds;
    private String channel;
    private String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getShortDesc() {
        // Never returns null: an unset description comes back as "".
        return shortDesc == null? "" : shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public boolean isMultiAmount() {
        return multiAmount;
    }

    public void setMultiAmount(boolean multiAmount) {
        this.multiAmount = multiAmount;
    }

    public long getExpirySeconds() {
        return expirySeconds;
    }

    public void setExpirySeconds(long expirySeconds) {
        this.expirySeconds = expirySeconds;
    }

    public String getDataForMac() {
        // Plain concatenation with no separators, e.g. paymentId "abc", amount 1250 and dateTime
        // "d" give "abc1250d"; a null id or date-time adds the text "null".
        return paymentId+amount+dateTime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // The payment id is printed under the label transactionId.
        return "CartRequest{" +
                "merchantId='" + merchantId + '\'' +
                ", amount=" + amount +
                ", transactionId='" + paymentId + '\'' +
                ", multiAmount=" + multiAmount +
                ", shortDesc='" + shortDesc + '\'' +
                ", mac='" + mac + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", expirySeconds=" + expirySeconds +
                ", channel='" + channel + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                '}';
    }
}
