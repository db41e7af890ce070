/*
 * Holds the app's shared constants: network timeouts, the API key header name, PayGo endpoint
 * paths, intent extra keys and the keys for a cart response's additional data. PaymentStatus
 * groups the payment states into finished and error sets. Two static helpers build a websocket
 * status URL from the API base URL and report, from the device's manufacturer and model, whether
 * this device can print receipts.
 */
package com.drabevo.omarimerchantuat;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class StaticVariables {

    public static final int CONNECT_TIMEOUT_SECONDS = 30;
    public static final int READ_TIMEOUT_SECONDS = 15;

    public final class Headers {
        public final static String HEADER_X_API_KEY = "X-Api-Key";
    }

    public final class Strings {
        public final static String PAYGO_CART_REQUEST = "api/cartrequest";
        public final static String PAYGO_QUERY_REQUEST = "api/queryrequest";
        public final static String PAYGO_PAYMENTS = "api/payments";
        public final static String PAYGO_LINK_REQUEST = "api/link";
        public final static String PAYGO_PAYMENTS_RECEIPT = "api/paymentsReceipt";
    }

    public final class IntentExtras {
        public final static String CART_RESPONSE = "cartResponse";
        public final static String TRANSACTION_ID = "transactionId";
        public final static String QUERY_RESPONSE = "queryResponse";
        public final static String PRINT_RECEIPT = "printReceipt";
        public final static String NAVIGATE_BACK_INSTEAD_OF_HOME = "navigateBackInsteadOfHome";
    }

    public final class CartResponseAdditionalData {
        public final static String QR_SRC = "QR_SRC";
        public final static String SHORT_DESC = "SHORT_DESC";
        public final static String QR_CONTENT = "QR_CONTENT";
        public final static String RECEIPT_PAYMENT = "RECEIPT_PAYMENT";
        public final static String FORMATTED_EXPIRY = "FORMATTED_EXPIRY";
        public final static String FORMATTED_AMOUNT = "FORMATTED_AMOUNT";
        public final static String REF = "REF";
    }

    /**
     * Each constant's desc is the same text as its name, so desc comparisons behave like identity
     * checks.
     */
    public enum PaymentStatus {

        PENDING("PENDING"),
        IN_PROGRESS("IN_PROGRESS"),
        IN_PROGRESS_FAIL("IN_PROGRESS_FAIL"),
        COMPLETE_SUCCESS("COMPLETE_SUCCESS"),
        COMPLETE_PARTIAL("COMPLETE_PARTIAL"),
        COMPLETE_EXPIRED("COMPLETE_EXPIRED"),
        COMPLETE_FAILED("COMPLETE_FAILED"),
        SYSTEM_ERROR("SYSTEM_ERROR");

        private String desc;

        PaymentStatus(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Only failed and expired count as errors, so COMPLETE_PARTIAL and SYSTEM_ERROR are
         * finished but not errors.
         */
        public boolean isError() {
            return COMPLETE_FAILED.getDesc().equals(this.desc) ||
                    COMPLETE_EXPIRED.getDesc().equals(this.desc);
        }

        /**
         * True for every COMPLETE_ state and SYSTEM_ERROR; false for PENDING, IN_PROGRESS and
         * IN_PROGRESS_FAIL.
         */
        public boolean isFinished() {
            return !PENDING.getDesc().equals(this.desc) &&
                    !IN_PROGRESS.getDesc().equals(this.desc) &&
                    !IN_PROGRESS_FAIL.getDesc().equals(this.desc);
        }
    }

    // Manufacturers and models on which the printer works
    public final static List<String> PRINT_DEVICES = Arrays.asList(
            "LANDI",
            "APOS",
            "INGENICO",
            "DX8000");

    public static String getMspWsTranStatusUrl(String mspApiUrl) {
        return mspApiUrl.replace("http", "ws") + "ws/transtatus";
    }

    /**
     * Upper-cases both values and matches by substring, so a manufacturer reported as "Landi Ltd"
     * or a model "DX8000-X" both qualify.
     */
    public static boolean canPrint() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        for (String device : PRINT_DEVICES) {
            if (manufacturer.toUpperCase().contains(device) || model.toUpperCase().contains(device)) {
                return true;
            }
        }
        return false;

    }
}
