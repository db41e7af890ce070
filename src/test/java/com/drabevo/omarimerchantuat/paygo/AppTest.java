/*
 * Shared base for screen-level tests: each test gets a new AppStart, a working printer and a
 * server started before and stopped after it. The helpers drive the app only through visible
 * texts, as a user would, so a changed button label breaks them.
 */
package com.drabevo.omarimerchantuat.paygo;

import static org.junit.Assert.assertTrue;

import com.drabevo.omarimerchantuat.AppStart;
import com.drabevo.omarimerchantuat.PreferenceService;
import com.drabevo.omarimerchantuat.R;
import com.usdk.apiservice.aidl.printer.UPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import paymentserver.PaymentServer;

/**
 * Runs each test against a fresh payment server stand-in, with the printer stand-in working.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String MERCHANT_ID = "M-1";
    final AppStart app = new AppStart();
    PaymentServer server;

    @Before
    public void startServer() throws IOException {
        UPrinter.TERMINAL.setStatus(0);
        server = new PaymentServer(PaymentServer.PORT, PaymentServer.API_KEY);
        server.start(0, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Creates a payment through the app's own screens, from the menu to the in-progress screen,
     * and returns the code that the customer is shown.
     */
    String createPayment(String amountKeys, String narration) {
        openCreatePayment();
        app.click("USD");
        // Each character is pressed as a keypad key, so "1250" enters 12.50 in USD.
        for (char key : amountKeys.toCharArray()) {
            app.click(String.valueOf(key));
        }
        app.click("CONFIRM");
        app.type(narration);
        // The first CONFIRM accepts the amount, this one the narration, which sends the cart.
        app.click("CONFIRM");
        assertTrue(app.await(() -> app.current() instanceof PaygoInProgressActivity, 10000));
        return app.text(R.id.in_progress_paygo_code);
    }

    /**
     * The stored merchant's create-payment screen, opened from the menu.
     */
    void openCreatePayment() {
        // Storing the id first skips the merchant prompt, so the screen opens on currency
        // selection.
        PreferenceService.setMerchantId(RuntimeEnvironment.getApplication(), MERCHANT_ID);
        app.launch(PaygoMenuActivity.class);
        app.click("CREATE PAYMENT");
        // Lets the started activity launch and its first fragment commit.
        app.settle(100);
    }

    int receiptsPrinted(String code) {
        // Counts printed lines equal to "PayGo ID: " plus the code, so a receipt printed twice
        // gives 2.
        return (int) UPrinter.TERMINAL.printed().stream().filter(line -> line.equals("PayGo ID: " + code)).count();
    }
}
