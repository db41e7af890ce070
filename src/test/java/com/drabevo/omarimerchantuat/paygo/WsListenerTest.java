/*
 * Follows the menu's status websocket through a screen turn, a completed payment and a server
 * restart. The menu's title reports ONLINE or OFFLINE, the socket kept in WsListener.webSocketTran
 * must outlast the reconnect wait, a receipt must print exactly once, and the title must return to
 * ONLINE once a new server takes the port.
 */
package com.drabevo.omarimerchantuat.paygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabevo.omarimerchantuat.PreferenceService;
import com.drabevo.omarimerchantuat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.WebSocket;
import paymentserver.PaymentServer;

public class WsListenerTest extends AppTest {

    @Test
    public void followsTheMerchantsPaymentsLiveAndReconnects() throws Exception {
        // The server refuses a websocket with no merchantId, so the id is stored before the menu
        // opens.
        PreferenceService.setMerchantId(RuntimeEnvironment.getApplication(), MERCHANT_ID);
        ActivityController<PaygoMenuActivity> menu = Robolectric.buildActivity(PaygoMenuActivity.class).setup();
        assertTrue(app.await(() -> menu.get().getTitle().equals("Cabs Merchant (ONLINE)"), 5000));
        // turned, the menu is made anew: the old one's socket goes and the new one follows its own,
        // which stays past the ten seconds that a closed socket's listener waits to reconnect
        Activity first = menu.recreate().get();
        assertTrue(app.await(() -> first.getTitle().equals("Cabs Merchant (ONLINE)"), 5000));
        WebSocket live = WsListener.webSocketTran;
        // Twelve seconds is past the ten-second reconnect wait, so a stray reconnect would have
        // replaced the socket by now.
        app.settle(12000);
        assertSame(live, WsListener.webSocketTran);

        // the in-progress screen leads to the result, and the socket prints the receipt, once
        String code = createPayment("1250", "Table 4");
        server.complete(code, true);
        assertTrue(app.await(() -> app.current() instanceof PaygoTranResultActivity && receiptsPrinted(code) == 1, 10000));
        assertEquals("SUCCESS", app.text(R.id.tran_result_display));
        // The extra two seconds give a duplicate print time to happen before the count is checked
        // again.
        app.settle(2000);
        assertEquals(1, receiptsPrinted(code));

        server.stop();
        assertTrue(app.await(() -> first.getTitle().equals("Cabs Merchant (OFFLINE)"), 5000));
        // The new server uses the same port and key, so the app's existing address and key still
        // reach it.
        server = new PaymentServer(PaymentServer.PORT, PaymentServer.API_KEY);
        server.start(0, true);
        // The longer wait allows for more than one ten-second reconnect attempt.
        assertTrue(app.await(() -> first.getTitle().equals("Cabs Merchant (ONLINE)"), 25000));
    }
}
