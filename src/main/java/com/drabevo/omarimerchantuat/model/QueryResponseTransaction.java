/*
 * Plain holder for one dated attempt and the server's description of its outcome, filled by Gson
 * as part of a QueryResponse.
 */
package com.drabevo.omarimerchantuat.model;

/**
 * One attempt to pay, as listed in QueryResponse.
 */
public class QueryResponseTransaction {
    private String dateTime;
    private String responseDescription;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

    public void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }
}
