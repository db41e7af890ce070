/*
 * Tests the transaction result screen in both ways it gets its data: a query response JSON passed
 * in the intent, or a transaction id that it fetches from the test server. The tests check the
 * shown state, the shortened reference, the icon and the rows for each transaction. They also
 * cover printing through the UPrinter stub, on arrival or on PRINT, and the error dialogs for an
 * unknown id, a printer fault and an unreachable server.
 */
package com.drabevo.omarimerchantuat.paygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.StaticVariables;
import com.usdk.apiservice.aidl.printer.UPrinter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class PaygoTranResultActivityTest extends AppTest {

    /**
     * State COMPLETE_SUCCESS shows as SUCCESS. The 12-character reference shows as its first 8
     * characters. The two receipt lines print as two lines, and the two transactions give six
     * child views.
     */
    private static final String QUERY_RESPONSE = "{\"state\":\"COMPLETE_SUCCESS\",\"payGoId\":\"123456\","
            + "\"paymentReference\":\"ABCDEFGHIJKL\",\"shortDesc\":\"Table 4\",\"formattedCreatedDate\":\"2026-12-01 10:00:00\","
            + "\"receiptData\":\"RECEIPT\\nAmount: USD 12.50\",\"transactions\":["
            + "{\"dateTime\":\"2026-12-01 10:01:00\",\"responseDescription\":\"Declined\"},"
            + "{\"dateTime\":\"2026-12-01 10:02:00\",\"responseDescription\":\"Approved\"}]}";

    /**
     * The intent carries no extras; each test adds either QUERY_RESPONSE or TRANSACTION_ID.
     */
    private Intent result() {
        return new Intent(RuntimeEnvironment.getApplication(), PaygoTranResultActivity.class);
    }

    @Test
    public void showsTheResultFromItsJsonAndPrintsOnArrival() {
        app.launch(result().putExtra(StaticVariables.IntentExtras.QUERY_RESPONSE, QUERY_RESPONSE)
                .putExtra(StaticVariables.IntentExtras.PRINT_RECEIPT, true));
        // Printing happens after launch, so the test waits on the printer rather than checking it
        // at once.
        assertTrue(app.await(() -> UPrinter.TERMINAL.printed().contains("Amount: USD 12.50"), 5000));

        assertEquals("SUCCESS", app.text(R.id.tran_result_display));
        assertEquals("ABCDEFGH", app.text(R.id.payment_reference_detail));
        assertEquals("123456", app.text(R.id.paygo_id_detail));
        ImageView icon = app.current().findViewById(R.id.imageView);
        assertEquals(R.drawable.tick, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // date, response and separator for each transaction
        assertEquals(6, ((LinearLayout) app.current().findViewById(R.id.tran_result_tran_content)).getChildCount());
        assertTrue(app.screen().contains("2026-12-01 10:01:00\nResponse\nDeclined\nDate\n2026-12-01 10:02:00\nResponse\nApproved"));
    }

    @Test
    public void printPrintsTheReceiptOrShowsThePrinterError() {
        // Swapping in COMPLETE_FAILED gives the cross icon. With no PRINT_RECEIPT extra, nothing
        // prints on arrival.
        app.launch(result().putExtra(StaticVariables.IntentExtras.QUERY_RESPONSE, QUERY_RESPONSE.replace("COMPLETE_SUCCESS", "COMPLETE_FAILED")));
        assertEquals(R.drawable.cross, shadowOf(((ImageView) app.current().findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        // TERMINAL is one static printer shared by every test, so only the lines added after this
        // count are checked.
        int printed = UPrinter.TERMINAL.printed().size();
        app.click("PRINT");
        // The two-line receiptData, split at its newline, raises the count by exactly 2.
        assertTrue(app.await(() -> UPrinter.TERMINAL.printed().size() == printed + 2, 5000));
        assertEquals(Arrays.asList("RECEIPT", "Amount: USD 12.50"), UPrinter.TERMINAL.printed().subList(printed, printed + 2));

        // With a fault status set, startPrint drops the pending lines and returns the code, which
        // the screen turns into the "Out of paper" dialog.
        UPrinter.TERMINAL.setStatus(UPrinter.ERROR_PAPER_ENDED);
        app.click("PRINT");
        assertTrue(app.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(app.screen().contains("-- dialog --\nError\nPRINTER ERROR:Out of paper"));
        // The faulty print added nothing to the printed lines.
        assertEquals(printed + 2, UPrinter.TERMINAL.printed().size());
    }

    @Test
    public void showsThePaymentFetchedById() {
        // Declining the payment gives state FAILED and one "Declined" transaction row.
        String code = createPayment("750", "Fare");
        server.complete(code, false);
        // Only the id is passed, so the screen has to fetch the payment from the server.
        app.launch(result().putExtra(StaticVariables.IntentExtras.TRANSACTION_ID, server.byCode(code).getTransactionId()));
        assertTrue(app.await(() -> app.text(R.id.tran_result_display).equals("FAILED"), 5000));
        assertEquals(code, app.text(R.id.paygo_id_detail));
        assertEquals("Fare", app.text(R.id.narration_detail));
        // The server's reference is 16 hex characters; the screen shows its first 8.
        assertEquals(server.byCode(code).getPaymentReference().substring(0, 8), app.text(R.id.payment_reference_detail));
        assertTrue(app.screen().contains("Response\nDeclined"));
    }

    @Test
    public void anUnknownTransactionShowsTheServersAnswer() {
        // No payment is stored under this id, so the server answers not found with "Unknown
        // transaction", and the screen shows that in a dialog.
        app.launch(result().putExtra(StaticVariables.IntentExtras.TRANSACTION_ID, "unknown"));
        assertTrue(app.await(() -> app.screen().contains("-- dialog --\nError\nUnknown transaction"), 5000));
    }

    @Test
    public void anUnreachableServerShowsTheErrorDialog() {
        // With the server stopped, the connection fails and the dialog shows the failure message
        // with the host and port 8089.
        server.stop();
        app.launch(result().putExtra(StaticVariables.IntentExtras.TRANSACTION_ID, "any"));
        assertTrue(app.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Passing the screen text as the assertion message shows what was on screen if the check
        // fails.
        assertTrue(app.screen(), app.screen().contains("Error\nFailed to connect to /127.0.0.1:8089"));
    }
}
