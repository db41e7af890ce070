/*
 * Collects a payment through a fixed order of fragments, each calling communicate with
 * "<STEP>,<value>": an optional merchant-id prompt, then currency, amount and narration. Currency
 * and amount wait in fields until the narration arrives, when sendCart builds a signed CartRequest
 * and posts it as JSON. The raw answer goes to PaygoInProgressActivity and this screen finishes.
 */
package com.drabevo.omarimerchantuat.paygo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;

import com.drabevo.omarimerchantuat.FragmentToActivity;
import com.drabevo.omarimerchantuat.PreferenceService;
import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.StaticVariables;
import com.drabevo.omarimerchantuat.fragments.EnterAmountFragment;
import com.drabevo.omarimerchantuat.fragments.EnterTextFragment;
import com.drabevo.omarimerchantuat.fragments.SelectCurrencyFragment;
import com.drabevo.omarimerchantuat.model.CartRequest;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Creates a payment step by step: currency, amount, narration, then the cart request. While no
 * merchant id is stored, it is asked for first.
 */
public class PaygoCreatePaymentActivity extends WsListener implements FragmentToActivity {

    /**
     * Five minutes; sent as the cart's expiry.
     */
    private static final long CART_EXPIRY_SECONDS = 300;
    /**
     * Null until a currency is chosen; communicate uses that to tell the merchant-id text from the
     * narration text, since both come from an EnterTextFragment.
     */
    private String currencyCode;
    /**
     * In minor units as entered on the keypad, e.g. 1250 for USD 12.50.
     */
    private long amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paygo_create_payment);
        findViewById(R.id.button_paygo_create_go_back).setOnClickListener(this);
        // The merchant id is asked for only while none is stored; once saved, later visits start
        // at the currency.
        if (PreferenceService.getMerchantId(this).isEmpty()) {
            show(prompt("Enter merchant id"));
        } else {
            show(new SelectCurrencyFragment());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_paygo_create_go_back) {
            finish();
        }
    }

    @Override
    public void communicate(String comm) {
        // Limit 2 splits only at the first comma, so "ENTER_TEXT,Table 4, window" keeps "Table 4,
        // window" whole as the value.
        String[] step = comm.split(",", 2);
        // Checked before the step name, so a CANCEL from any fragment leaves the flow with nothing
        // sent.
        if (step[1].equals("CANCEL")) {
            finish();
        } else if (step[0].equals("SELECT_CURRENCY")) {
            currencyCode = step[1];
            EnterAmountFragment enterAmountFragment = new EnterAmountFragment();
            enterAmountFragment.setCurrencyCode(currencyCode);
            show(enterAmountFragment);
        } else if (step[0].equals("AMT_ENTRY")) {
            amount = Long.parseLong(step[1]);
            show(prompt("Enter narration"));
        } else if (currencyCode == null) {
            // the merchant id, asked for before the currency
            PreferenceService.setMerchantId(this, step[1]);
            show(new SelectCurrencyFragment());
        } else {
            // Currency is set, so this text is the narration and becomes the cart's short
            // description.
            sendCart(step[1]);
        }
    }

    private EnterTextFragment prompt(String promptText) {
        EnterTextFragment enterTextFragment = new EnterTextFragment();
        enterTextFragment.setPromptText(promptText);
        return enterTextFragment;
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_view, fragment).commit();
    }

    private void sendCart(String shortDesc) {
        CartRequest cartRequest = new CartRequest();
        cartRequest.setMerchantId(PreferenceService.getMerchantId(this));
        cartRequest.setAmount(amount);
        cartRequest.setCurrencyCode(currencyCode);
        cartRequest.setShortDesc(shortDesc);
        cartRequest.setPaymentId(UUID.randomUUID().toString());
        // Locale.US keeps the digits ASCII whatever the device language is.
        cartRequest.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        cartRequest.setExpirySeconds(CART_EXPIRY_SECONDS);
        // Computed after every other setter has run, so any field that getDataForMac() reads
        // already holds its final value.
        cartRequest.setMac(mac(cartRequest.getDataForMac()));
        RequestBody body = RequestBody.create(MediaType.get("application/json"), gson.toJson(cartRequest));
        serverCall(StaticVariables.Strings.PAYGO_CART_REQUEST, body).enqueue(new ServerCallback() {
            @Override
            void onAnswer(String cartResponse) {
                Intent intent = new Intent(PaygoCreatePaymentActivity.this, PaygoInProgressActivity.class);
                intent.putExtra(StaticVariables.IntentExtras.CART_RESPONSE, cartResponse);
                startActivity(intent);
                // Finishing here removes the entry screen, so backing out of the in-progress
                // screen does not reopen the narration step.
                finish();
            }
        });
    }

    /**
     * HMAC-SHA256 keyed with the api key, in Base64.
     */
    private String mac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(getString(R.string.api_key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // A SHA-256 HMAC is 32 bytes, which NO_WRAP encodes as one 44-character line with no
            // newline inside the JSON.
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
