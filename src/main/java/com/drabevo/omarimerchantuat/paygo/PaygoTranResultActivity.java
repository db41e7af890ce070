/*
 * Shows the outcome of a PayGo transaction. The result comes either as QueryResponse JSON in the
 * launching intent or from a GET by transaction id through the inherited serverCall, and both
 * paths end in processQueryResponse. That method keeps the response in a field, may start receipt
 * printing on a background thread, and fills the header views plus per-transaction rows on the UI
 * thread. The print button reprints from the kept response; the back button returns to the
 * previous screen or opens PaygoMenuActivity. Socket setup and error-message parsing come from the
 * WsListener parent.
 */
package com.drabevo.omarimerchantuat.paygo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevo.omarimerchantuat.DeviceHelper;
import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.StaticVariables;
import com.drabevo.omarimerchantuat.exception.PrinterError;
import com.drabevo.omarimerchantuat.model.QueryResponse;
import com.drabevo.omarimerchantuat.model.QueryResponseTransaction;
import com.drabevo.omarimerchantuat.printer.PrinterErrorWrapper;
import com.drabevo.omarimerchantuat.printer.PrinterFinished;
import com.drabevo.omarimerchantuat.printer.PrinterHelper;
import com.google.gson.Gson;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PaygoTranResultActivity extends WsListener implements View.OnClickListener {

    Button buttonPrint;
    Button goBack;
    /**
     * Null until processQueryResponse runs; the print button checks it, so a press while the query
     * is still in flight only logs.
     */
    QueryResponse queryResponse;
    TextView textViewResultDisplay;
    TextView textViewDateDetail;
    TextView textViewPaygoIdDetail;
    TextView textViewReferenceDetail;
    TextView textViewNarrationDetail;
    LinearLayout linearLayoutTranDetail;
    ImageView imageView;
    /**
     * Shadows the parent's builder field; this class's displayModalInfo uses this one, assigned in
     * onCreate.
     */
    AlertDialog.Builder builder;
    /**
     * Taken from the intent; when true, processQueryResponse prints as soon as a response arrives.
     * The print button prints regardless of it.
     */
    boolean printReceipt;
    /**
     * False unless the intent says otherwise; decides whether the back button returns to the
     * caller or opens PaygoMenuActivity.
     */
    boolean navigateBackInsteadOfHome;
    private UPrinter printer;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: WsListener's onCreate opens the shared status socket when no activity
        // owns one and sets the window title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paygo_tran_result);
        builder = new AlertDialog.Builder(this);
        goBack = findViewById(R.id.button_tran_result_go_back);
        goBack.setOnClickListener(this);
        buttonPrint = findViewById(R.id.button_tran_result_print);
        buttonPrint.setOnClickListener(this);
        textViewResultDisplay = findViewById(R.id.tran_result_display);
        imageView = findViewById(R.id.imageView);
        textViewDateDetail = findViewById(R.id.date_detail);
        textViewPaygoIdDetail = findViewById(R.id.paygo_id_detail);
        textViewReferenceDetail = findViewById(R.id.payment_reference_detail);
        textViewNarrationDetail = findViewById(R.id.narration_detail);
        linearLayoutTranDetail = findViewById(R.id.tran_result_tran_content);

        // The launching intent must carry an extras bundle; "queryResponse" holds the response as
        // JSON and "transactionId" the id to query when no JSON is given.
        String queryResponseFromIntent = (String) getIntent().getExtras().get("queryResponse");
        String transactionId = (String) getIntent().getExtras().get("transactionId");
        printReceipt = getIntent().getExtras().getBoolean("printReceipt");
        navigateBackInsteadOfHome = getIntent().getBooleanExtra("navigateBackInsteadOfHome", false);
        if (navigateBackInsteadOfHome) {
            goBack.setText("<- GO BACK");
        }
        // JSON in the intent takes precedence over the id; with neither extra, no request is made
        // and the views keep what the layout gives them.
        if (queryResponseFromIntent != null) {
            Log.d("PAYGO", "query response from intent :" + queryResponseFromIntent);
            QueryResponse qr = gson.fromJson(queryResponseFromIntent, QueryResponse.class);
            processQueryResponse(qr);
        } else if (transactionId != null) {
            // serverCall's client reads for 15 s, connects for 30 s and retries failed connections.
            Call call = serverCall(StaticVariables.Strings.PAYGO_QUERY_REQUEST + "/" + transactionId, null);
            // OkHttp runs these callbacks on its own thread, which is why processQueryResponse and
            // displayModalInfo both post their view work to the UI thread.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    // Network errors such as a timeout or an unreachable host surface as the
                    // exception's message in an error dialog.
                    displayModalInfo(true, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any HTTP status lands here; only a successful answer's body is parsed as
                    // QueryResponse, and an error answer or an empty body reaches the user as an
                    // error dialog. Try-with-resources closes the body even if parsing throws.
                    try (ResponseBody responseBody = response.body()) {
                        String body = responseBody.string();
                        Log.d("PAYGO", body);
                        QueryResponse qr = response.isSuccessful() ? gson.fromJson(body, QueryResponse.class) : null;
                        if (qr != null) {
                            Log.d("Query RESPONSE", qr.toString());
                            processQueryResponse(qr);
                        } else {
                            // errorMessage prefers a description field from the body and otherwise
                            // gives the status code and reason phrase, e.g. "503 Service
                            // Unavailable".
                            displayModalInfo(true, errorMessage(response, body));
                        }
                    }
                }
            });

        }

    }


    /**
     * Runs on AsyncTask's shared executor so the printer service calls stay off the UI thread.
     * Missing receipt data ends the task after a log line, printer failures go to a dialog, and
     * anything else thrown is only logged by the outer catch.
     */
    private void printReceipt(QueryResponse queryResponse) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (queryResponse.getReceiptData() == null) {
                        Log.d("PAYGO", "null receipt data");
                        return;
                    }
                    // Each line of the receipt text becomes one printed entry; split drops
                    // trailing empty strings, so "A\nB\n\n" yields ["A", "B"].
                    List<String> content = Arrays.asList(queryResponse.getReceiptData().split("\n"));
                    try {
                        // register binds the device service before getPrinter; the finally below
                        // unregisters on every path, including printer errors.
                        DeviceHelper.me().register(true);
                        printer = DeviceHelper.me().getPrinter();
                        int status = printer.getStatus();
                        // Only status 0 is taken as ready; any other code is passed as text to
                        // PrinterErrorWrapper for a readable description, the same lookup used for
                        // a PrinterError message below.
                        if (status != 0) {
                            displayModalInfo(true, "PRINTER ERROR:" + PrinterErrorWrapper.getDesc(status + ""));
                        } else {
                            // The completion callback is empty, so nothing follows the print on
                            // this side.
                            PrinterHelper.printReceipt(printer, content, new PrinterFinished() {
                                @Override
                                public void printerFinished() {

                                }
                            });
                        }

                    } catch (RemoteException e) {
                        displayModalInfo(true, "Error print:" + e.getMessage());
                    } catch (PrinterError e) {
                        displayModalInfo(true, "Error print:" + PrinterErrorWrapper.getDesc(e.getMessage()));
                    } finally {
                        DeviceHelper.me().unregister();
                    }

                } catch (Exception ex) {
                    Log.e("PAYGO", "ERROR printing receipt", ex);
                }
            }
        });

    }

    private void processQueryResponse(QueryResponse queryResponse) {
        Log.d("PAYGO", "processQueryResponse :" + queryResponse);
        this.queryResponse = queryResponse;
        // Printing starts before the views are filled but runs on its own thread, so the two
        // proceed independently.
        if (printReceipt) {
            printReceipt(queryResponse);
        }
        Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state must be non-null; every "COMPLETE_" substring is removed for display,
                // so "COMPLETE_SUCCESS" shows as "SUCCESS" while a state without that text shows
                // unchanged.
                textViewResultDisplay.setText(PaygoTranResultActivity.this.queryResponse.getState().replace("COMPLETE_", ""));
                textViewDateDetail.setText(PaygoTranResultActivity.this.queryResponse.getFormattedCreatedDate());
                textViewPaygoIdDetail.setText(PaygoTranResultActivity.this.queryResponse.getPayGoId());
                if (PaygoTranResultActivity.this.queryResponse.getPaymentReference() != null) {
                    // Only the first eight characters of the reference are shown, so a non-null
                    // reference must be at least eight long; a null reference leaves the view as
                    // the layout set it.
                    textViewReferenceDetail.setText(PaygoTranResultActivity.this.queryResponse.getPaymentReference().substring(0, 8));
                }
                textViewNarrationDetail.setText(PaygoTranResultActivity.this.queryResponse.getShortDesc());

                // A case-insensitive match with the COMPLETE_SUCCESS description gets the tick;
                // every other state gets the cross.
                if (PaygoTranResultActivity.this.queryResponse.getState().equalsIgnoreCase(StaticVariables.PaymentStatus.COMPLETE_SUCCESS.getDesc())) {
                    imageView.setImageResource(R.drawable.tick);
                } else {
                    imageView.setImageResource(R.drawable.cross);
                }
                // Rows are appended to the container without clearing it first; a response with n
                // transactions adds 3n children: a date row, a response row and a black separator
                // each.
                for (QueryResponseTransaction tran : PaygoTranResultActivity.this.queryResponse.getTransactions()) {
                    Log.d("PAYGO", tran.getResponseDescription());
                    //create a linear layout for field
                    LinearLayout horizontal = new LinearLayout(activity);
                    horizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    horizontal.setOrientation(LinearLayout.HORIZONTAL);

                    // params1 is shared by both label views and wraps their text; params2 gives
                    // each value width 0 with weight 1, so the value takes the rest of the row and
                    // right gravity pushes its text to the right edge. Margins are in pixels.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(5, 0, 0, 0);
                    TextView field = new TextView(PaygoTranResultActivity.this.getApplicationContext());
                    field.setLayoutParams(params1);
                    field.setGravity(Gravity.RIGHT);
                    field.setTextColor(Color.BLACK);
                    field.setText("Date");
                    field.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    horizontal.addView(field);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    params2.setMargins(0, 0, 5, 0);
                    TextView valueDate = new TextView(PaygoTranResultActivity.this.getApplicationContext());
                    valueDate.setLayoutParams(params2);
                    valueDate.setGravity(Gravity.RIGHT);
                    valueDate.setTextColor(Color.BLACK);
                    valueDate.setText(tran.getDateTime());
                    valueDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    horizontal.addView(valueDate);

                    //create a linear layout for field
                    LinearLayout horizontalForDetail = new LinearLayout(activity);
                    horizontalForDetail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    horizontalForDetail.setOrientation(LinearLayout.HORIZONTAL);

                    TextView field1 = new TextView(PaygoTranResultActivity.this.getApplicationContext());
                    field1.setLayoutParams(params1);
                    field1.setGravity(Gravity.RIGHT);
                    field1.setTextColor(Color.BLACK);
                    field1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    field1.setText("Response");
                    horizontalForDetail.addView(field1);

                    TextView valueDescr = new TextView(PaygoTranResultActivity.this.getApplicationContext());
                    valueDescr.setLayoutParams(params2);
                    valueDescr.setGravity(Gravity.RIGHT);
                    valueDescr.setTextColor(Color.BLACK);
                    valueDescr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    valueDescr.setText(tran.getResponseDescription());
                    horizontalForDetail.addView(valueDescr);

                    //separator
                    LinearLayout seperator = new LinearLayout(activity);
                    // The 5 here is a height in pixels, not dp.
                    seperator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,    5));
                    seperator.setOrientation(LinearLayout.HORIZONTAL);
                    seperator.setBackgroundColor(Color.BLACK);
                    seperator.setMinimumHeight(10);


                    PaygoTranResultActivity.this.linearLayoutTranDetail.addView(horizontal);
                    PaygoTranResultActivity.this.linearLayoutTranDetail.addView(horizontalForDetail);
                    PaygoTranResultActivity.this.linearLayoutTranDetail.addView(seperator);


                }
            }
        });
    }

    /**
     * Posts to the UI thread, so the network and printer threads can call it. The one builder is
     * reused: each call overwrites its message and button before creating a new non-cancelable
     * dialog whose OK button only dismisses it.
     */
    private void displayModalInfo(boolean isError, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                if (isError) {
                    alert.setTitle("Error");
                } else {
                    alert.setTitle("Info");
                }
                alert.show();
            }
        });


    }

    @Override
    public void onClick(View v) {

        // Back either goes through the normal back handling or starts a fresh PaygoMenuActivity
        // and finishes this one, so it does not stay on the stack below the menu.
        if (v.getId() == R.id.button_tran_result_go_back) {
            if (navigateBackInsteadOfHome) {
                super.onBackPressed();
            } else {
                startActivity(new Intent(this, PaygoMenuActivity.class));
                finish();
            }
        } else if (v.getId() == R.id.button_tran_result_print) {
            // Prints even if printReceipt was false, as long as a response has been loaded.
            if (queryResponse != null) {
                printReceipt(queryResponse);
            } else {
                Log.d("PAYGO", "null query response object");
            }
        }
    }


}
