/*
 * Fetches the stored merchant's payments once, when the screen is created, and lists them through
 * PaymentAdapter; tapping a row opens PaygoTranResultActivity with only that payment's transaction
 * id. The list stays empty until the answer arrives and is not refreshed afterwards.
 */
package com.drabevo.omarimerchantuat.paygo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabevo.omarimerchantuat.PreferenceService;
import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.StaticVariables;
import com.drabevo.omarimerchantuat.adapter.PaymentAdapter;
import com.drabevo.omarimerchantuat.model.Payment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The stored merchant's past payments; a tap shows one payment's result.
 */
public class PaygoPaymentHistoryActivity extends WsListener implements AdapterView.OnItemClickListener {

    private ListView tranList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paygo_payment_history);
        findViewById(R.id.button_payment_history_go_back).setOnClickListener(this);
        tranList = findViewById(R.id.tran_list);
        tranList.setOnItemClickListener(this);
        // The merchant id goes into the query string as stored; with none stored the request
        // carries an empty merchantId.
        serverCall(StaticVariables.Strings.PAYGO_PAYMENTS + "?merchantId=" + PreferenceService.getMerchantId(this), null).enqueue(new ServerCallback() {
            @Override
            void onAnswer(String body) {
                // A TypeToken keeps the element type that ArrayList<Payment>.class would lose to
                // erasure, so Gson builds Payment objects rather than maps.
                ArrayList<Payment> payments = gson.fromJson(body, new TypeToken<ArrayList<Payment>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tranList.setAdapter(new PaymentAdapter(PaygoPaymentHistoryActivity.this, payments));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_payment_history_go_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Payment payment = (Payment) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, PaygoTranResultActivity.class);
        intent.putExtra(StaticVariables.IntentExtras.TRANSACTION_ID, payment.getTransactionId());
        // Unlike the in-progress screen, this one is not finished, so the result screen has the
        // history to go back to.
        intent.putExtra(StaticVariables.IntentExtras.NAVIGATE_BACK_INSTEAD_OF_HOME, true);
        startActivity(intent);
    }
}
