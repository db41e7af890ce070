/*
 * Plain holder that Gson fills from the cart request's JSON answer; PaygoInProgressActivity reads
 * the transaction id to poll the payment and the additional data to draw the amount and the code.
 */
package com.drabevo.omarimerchantuat.model;

import java.util.Map;

/**
 * Answer to a CartRequest; additionalData is keyed by StaticVariables.CartResponseAdditionalData.
 */
public class CartResponse {
    private boolean error;
    private String description;
    private String transactionId;
    /**
     * Stays null when the answer has no additionalData object, and a key absent from it reads as
     * null.
     */
    private Map<String, String> additionalData;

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

    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }
}
