/*
 * Stores and reads the merchant id in one private SharedPreferences file, which both methods look
 * up afresh from whatever Context they are given.
 */
package com.drabevo.omarimerchantuat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The merchant's settings, kept in the SharedPreferences file named by
 * R.string.cabs_merchant_preferences.
 */
public class PreferenceService {
    private static final String MERCHANT_ID = "merchantId";

    /**
     * Empty while no merchant id is stored.
     */
    public static String getMerchantId(Context context) {
        return preferences(context).getString(MERCHANT_ID, "");
    }

    public static void setMerchantId(Context context, String merchantId) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // getMerchantId right after already sees the new id.
        preferences(context).edit().putString(MERCHANT_ID, merchantId).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.cabs_merchant_preferences), Context.MODE_PRIVATE);
    }
}
