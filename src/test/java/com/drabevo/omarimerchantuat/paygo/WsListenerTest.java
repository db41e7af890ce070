package com.drabevo.omarimerchantuat.paygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabevo.omarimerchantuat.PreferenceService;
import com.drabevo.omarimerchantuat.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import paymentserver.PaymentServer;

public class WsListenerTest extends AppTest {

    @Test
    public void followsTheMerchantsPaymentsLiveAndReconnects() throws Exception {
        PreferenceService.setMerchantId(RuntimeEnvironment.getApplication(), MERCHANT_ID);
        Activity first = app.launch(PaygoMenuActivity.class);
        assertTrue(app.await(() -> first.getTitle().equals("Cabs Merchant (ONLINE)"), 5000));

        // the in-progress screen leads to the result, and the socket prints the receipt, once
        String code = createPayment("1250", "Table 4");
        server.complete(code, true);
        assertTrue(app.await(() -> app.current() instanceof PaygoTranResultActivity && receiptsPrinted(code) == 1, 10000));
        assertEquals("SUCCESS", app.text(R.id.tran_result_display));
        app.settle(2000);
        assertEquals(1, receiptsPrinted(code));

        server.stop();
        assertTrue(app.await(() -> first.getTitle().equals("Cabs Merchant (OFFLINE)"), 5000));
        server = new PaymentServer(PaymentServer.PORT, PaymentServer.API_KEY);
        server.start(0, true);
        assertTrue(app.await(() -> first.getTitle().equals("Cabs Merchant (ONLINE)"), 25000));
    }
}
