/*
 * Walks the create-payment screens as a user would: the first-visit merchant prompt, the amount
 * keypad rules, the narration, the server's stored copy of the cart, and the way out through
 * cancel or a failed request.
 */
package com.drabevo.omarimerchantuat.paygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabevo.omarimerchantuat.PreferenceService;
import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.model.QueryResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaygoCreatePaymentActivityTest extends AppTest {

    @Test
    public void asksForTheMerchantThenCreatesThePaymentAndShowsItsResult() {
        // No merchant id is stored yet, so the first screen is the merchant prompt.
        app.launch(PaygoMenuActivity.class);
        app.click("CREATE PAYMENT");
        app.settle(100);
        assertEquals("Enter merchant id", app.text(R.id.txt_view_enter_text_heading));
        app.type(MERCHANT_ID);
        app.click("CONFIRM");
        assertEquals(MERCHANT_ID, PreferenceService.getMerchantId(RuntimeEnvironment.getApplication()));

        app.click("USD");
        // CONFIRM with no digits entered is refused with a toast, and the amount stays 0.00.
        app.click("CONFIRM");
        assertEquals("Enter an amount", ShadowToast.getTextOfLatestToast());
        assertEquals("USD 0.00", app.text(R.id.txt_view_enter_amount));
        for (String key : new String[]{"1", "2", "5", "0"}) {
            app.click(key);
        }
        assertEquals("USD 12.50", app.text(R.id.txt_view_enter_amount));
        // "C" drops the last digit: 1250 becomes 125, shown as USD 1.25.
        app.click("C");
        assertEquals("USD 1.25", app.text(R.id.txt_view_enter_amount));
        // Pressing 0 again restores 1250 before confirming.
        app.click("0");
        app.click("CONFIRM");
        assertEquals("Enter narration", app.text(R.id.txt_view_enter_text_heading));
        app.type("Table 4");
        app.click("CONFIRM");

        assertTrue(app.await(() -> app.current() instanceof PaygoInProgressActivity, 5000));
        assertEquals("USD 12.50", app.text(R.id.in_progress_amount_display));
        String code = app.text(R.id.in_progress_paygo_code);
        QueryResponse stored = server.byCode(code);
        // The server got the amount in minor units, 1250 for USD 12.50.
        assertEquals(1250, stored.getAmount());
        assertEquals("USD 12.50", stored.getFormattedAmount());
        assertEquals("Table 4", stored.getShortDesc());

        // The customer pays, so a later poll sees a finished state and opens the result screen.
        server.complete(code, true);
        assertTrue(app.await(() -> app.current() instanceof PaygoTranResultActivity, 10000));
        assertEquals("SUCCESS", app.text(R.id.tran_result_display));
    }

    @Test
    public void cancelReturnsToTheMenu() {
        openCreatePayment();
        app.click("USD");
        // CANCEL on the amount screen finishes the create screen, leaving the menu underneath.
        app.click("CANCEL");
        app.settle(100);
        assertTrue(app.current() instanceof PaygoMenuActivity);
    }

    @Test
    public void aFailedCartRequestShowsTheErrorAndCanGoBack() {
        openCreatePayment();
        app.click("ZWL");
        app.click("5");
        app.click("CONFIRM");
        app.type("Fare");
        // Stopping the server before the final CONFIRM makes the cart request fail to connect.
        server.stop();
        app.click("CONFIRM");
        assertTrue(app.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(app.screen().contains("-- dialog --\nError\nFailed to connect"));
        // OK closes the dialog, so the next click searches the screen again.
        app.click("OK");
        app.click("HOME");
        app.settle(100);
        assertTrue(app.current() instanceof PaygoMenuActivity);
    }
}
