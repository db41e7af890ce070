/*
 * Routes the two menu buttons to the create-payment and payment-history screens, starting both
 * without finishing this one, so it stays underneath them on the back stack.
 */
package com.drabevo.omarimerchantuat.paygo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabevo.omarimerchantuat.R;

/**
 * Home screen: create a payment or view past ones.
 */
public class PaygoMenuActivity extends WsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paygo_menu);
        // This activity is the listener for both buttons; onClick tells them apart by view id.
        findViewById(R.id.button_paygo_menu_create_payment).setOnClickListener(this);
        findViewById(R.id.button_paygo_menu_view_transactions).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_paygo_menu_create_payment) {
            startActivity(new Intent(this, PaygoCreatePaymentActivity.class));
        } else if (v.getId() == R.id.button_paygo_menu_view_transactions) {
            startActivity(new Intent(this, PaygoPaymentHistoryActivity.class));
        }
    }
}
