/*
 * Drives the payment history screen against the test payment server: payments are created and
 * settled there, the list is opened from the menu, and each row's narration, amount, state and
 * icon are checked before a row is followed to its result screen and back again. The second test
 * opens the list with no merchant id stored and expects the server's refusal to appear in an error
 * dialog.
 */
package com.drabevo.omarimerchantuat.paygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevo.omarimerchantuat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PaygoPaymentHistoryActivityTest extends AppTest {

    @Test
    public void listsThePaymentsAndShowsEachResult() {
        // createPayment gives back the code shown to the customer (the payGoId), which is what
        // server.complete and server.byCode look a payment up by.
        String paid = createPayment("1250", "Paid one");
        String declined = createPayment("300", "Declined one");
        createPayment("75", "Pending one");
        server.complete(paid, true);
        server.complete(declined, false);
        // a state that the app does not name: the in-progress screen takes it as finished
        server.byCode(createPayment("20", "Refunded one")).setState("REFUNDED");
        // The unnamed state reaches the result screen as the raw text REFUNDED, with no mapping
        // applied.
        assertTrue(app.await(() -> app.current() instanceof PaygoTranResultActivity
                && app.text(R.id.tran_result_display).equals("REFUNDED"), 5000));

        app.launch(PaygoMenuActivity.class);
        app.click("VIEW TRANSACTIONS");
        // The rows arrive only after the screen opens, so the test polls until all four are laid
        // out.
        assertTrue(app.await(() -> app.current() instanceof PaygoPaymentHistoryActivity
                && ((ListView) app.current().findViewById(R.id.tran_list)).getChildCount() == 4, 5000));
        ListView list = app.current().findViewById(R.id.tran_list);
        // The server puts each row at the front of the list, so the newest payment comes first.
        // Amounts are cents divided by 100 and formatted with two decimals, so "1250" shows as USD
        // 12.50 and "20" as USD 0.20.
        String[][] rows = {{"Refunded one", "USD 0.20", "REFUNDED"}, {"Pending one", "USD 0.75", "PENDING"}, {"Declined one", "USD 3.00", "FAILED"}, {"Paid one", "USD 12.50", "SUCCESS"}};
        // The unnamed REFUNDED state gets the same cross icon as a declined payment.
        int[] icons = {R.drawable.cross, R.drawable.pending, R.drawable.cross, R.drawable.tick};
        for (int i = 0; i < 4; i++) {
            assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.tran_list_view_short_desc)).getText().toString());
            assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.tran_list_view_amount)).getText().toString());
            assertEquals(rows[i][2], ((TextView) list.getChildAt(i).findViewById(R.id.tran_list_view_status)).getText().toString());
            ImageView icon = list.getChildAt(i).findViewById(R.id.imageViewCross);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Clicking the row opens the result screen for that payment, which shows the same code
        // that createPayment returned.
        app.click("Paid one");
        assertTrue(app.await(() -> app.current() instanceof PaygoTranResultActivity
                && app.text(R.id.tran_result_display).equals("SUCCESS"), 5000));
        assertEquals(paid, app.text(R.id.paygo_id_detail));
        app.click("<- GO BACK");
        // A short settle lets the back navigation finish before the current activity is checked.
        app.settle(100);
        assertTrue(app.current() instanceof PaygoPaymentHistoryActivity);
        app.click("HOME");
        app.settle(100);
        assertTrue(app.current() instanceof PaygoMenuActivity);
    }

    @Test
    public void aRefusedLoadShowsTheServersAnswer() {
        // no merchant id is stored yet
        app.launch(PaygoPaymentHistoryActivity.class);
        assertTrue(app.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(app.screen().contains("-- dialog --\nError\nNo merchant id"));
    }
}
