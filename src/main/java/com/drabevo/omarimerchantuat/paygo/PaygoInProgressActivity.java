/*
 * Draws the cart answer passed in the intent (amount, code text and QR image), then polls the
 * payment's state every two seconds until it is finished. Each poll schedules the next only after
 * its answer or failure arrives, so at most one query is in flight, and onDestroy cancels any
 * pending one. A finished state hands the raw query answer to PaygoTranResultActivity.
 */
package com.drabevo.omarimerchantuat.paygo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.StaticVariables;
import com.drabevo.omarimerchantuat.model.CartResponse;
import com.drabevo.omarimerchantuat.model.QueryResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Call;

/**
 * Shows the customer the amount and the code to pay, and follows the payment until it is
 * finished, then shows its result.
 */
public class PaygoInProgressActivity extends WsListener {

    private static final long QUERY_INTERVAL_MILLIS = 2000;
    /**
     * Posts to the main looper, so each delayed query() starts on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks in onDestroy can find and cancel the pending poll.
     */
    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            query();
        }
    };
    private CartResponse cartResponse;
    private TextView textViewStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paygo_in_progress);
        findViewById(R.id.button_in_progress_go_back).setOnClickListener(this);
        textViewStatus = findViewById(R.id.in_progress_paygo_status);
        // The extra is the cart answer's raw JSON, as PaygoCreatePaymentActivity put it.
        cartResponse = gson.fromJson(getIntent().getStringExtra(StaticVariables.IntentExtras.CART_RESPONSE), CartResponse.class);
        Map<String, String> data = cartResponse.getAdditionalData();
        ((TextView) findViewById(R.id.in_progress_amount_display)).setText(data.get(StaticVariables.CartResponseAdditionalData.FORMATTED_AMOUNT));
        ((TextView) findViewById(R.id.in_progress_paygo_code)).setText(data.get(StaticVariables.CartResponseAdditionalData.QR_CONTENT));
        // a data URI: "data:image/png;base64,<image>"
        String qrSrc = data.get(StaticVariables.CartResponseAdditionalData.QR_SRC);
        // Decodes only what follows the first comma; with no comma, indexOf gives -1, so
        // substring(0) decodes the whole string.
        byte[] qr = Base64.decode(qrSrc.substring(qrSrc.indexOf(',') + 1), Base64.DEFAULT);
        ((ImageView) findViewById(R.id.paygo_in_progress_qr)).setImageBitmap(BitmapFactory.decodeByteArray(qr, 0, qr.length));
        // The first poll runs at once; later ones are scheduled from its callback.
        query();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(query);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_in_progress_go_back) {
            finish();
        }
    }

    private void query() {
        serverCall(StaticVariables.Strings.PAYGO_QUERY_REQUEST + "/" + cartResponse.getTransactionId(), null).enqueue(new ServerCallback() {
            @Override
            void onAnswer(String body) {
                // Drops an answer that arrives after the screen was closed, so no result screen
                // opens for it.
                if (isFinishing()) {
                    return;
                }
                QueryResponse queryResponse = gson.fromJson(body, QueryResponse.class);
                // a state that PaymentStatus does not name counts as finished, as all but the
                // in-progress ones do
                if (Arrays.stream(StaticVariables.PaymentStatus.values()).noneMatch(status -> status.getDesc().equals(queryResponse.getState()) && !status.isFinished())) {
                    // the socket prints the receipt of a completed payment, so the result screen
                    // does not print it again
                    Intent intent = new Intent(PaygoInProgressActivity.this, PaygoTranResultActivity.class);
                    intent.putExtra(StaticVariables.IntentExtras.QUERY_RESPONSE, body);
                    startActivity(intent);
                    finish();
                } else {
                    // setText must run on the UI thread; the status line shows the server's state
                    // text as is.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textViewStatus.setText(queryResponse.getState());
                        }
                    });
                    // Polls again two seconds after this answer, not on a fixed clock, so a slow
                    // answer stretches the gap.
                    handler.postDelayed(query, QUERY_INTERVAL_MILLIS);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is retried at the same interval rather than ending the screen.
                handler.postDelayed(query, QUERY_INTERVAL_MILLIS);
            }
        });
    }
}
