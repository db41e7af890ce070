/*
 * Base activity for the PayGo screens. The first instance whose onCreate finds no listener opens
 * one status web socket for the merchant and keeps the socket, its listener and the last state in
 * static fields shared by all instances; later instances only show that state in their title. The
 * listener reconnects after a close or failure and prints the receipt of each message whose state
 * starts with "COMPLETE". The owning instance's onDestroy closes the socket and clears the
 * statics. Subclasses also get serverCall, ServerCallback and errorMessage for HTTP requests.
 */
package com.drabevo.omarimerchantuat.paygo;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.drabevo.omarimerchantuat.DeviceHelper;
import com.drabevo.omarimerchantuat.PreferenceService;
import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.StaticVariables;
import com.drabevo.omarimerchantuat.exception.PrinterError;
import com.drabevo.omarimerchantuat.model.QueryResponse;
import com.drabevo.omarimerchantuat.printer.PrinterErrorWrapper;
import com.drabevo.omarimerchantuat.printer.PrinterFinished;
import com.drabevo.omarimerchantuat.printer.PrinterHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WsListener extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only in the instance that opened the socket; onDestroy uses it to tell that instance
     * apart.
     */
    OkHttpClient client;
    /**
     * Built lazily by serverCall and separate from the socket client, so the dispatcher cancel in
     * the listener never touches these calls.
     */
    private OkHttpClient serverClient;
    Gson gson = new Gson();
    /**
     * The live socket, shared by every instance; the listener compares each callback's socket with
     * it to ignore sockets that were replaced or closed with their activity.
     */
    static WebSocket webSocketTran;
    String inProgressPaymentId;
    /**
     * Last state the listener reported, kept so activities created later can show it in their
     * title.
     */
    private static String lastState = "OFFLINE";
    AlertDialog.Builder builder;
    private UPrinter printer;
    //websocket start
    private static InProgressListener inProgressListener;
    private static WsStateChange wsStateChangeListener;

    //end websocket

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null listener means no activity currently owns the socket, so this one becomes the
        // owner.
        if (inProgressListener == null) {
            // Bound to this activity, so later state changes retitle the owner, not the activities
            // opened after it.
            wsStateChangeListener = new WsStateChange() {
                @Override
                public void stateChanged(String newState) {
                    Log.d("PAYGO-WS", "stateChanged :" + newState);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Written on the UI thread, where onCreate of later activities reads
                            // it.
                            WsListener.lastState = newState;
                            WsListener.this.setTitle(WsListener.this.getString(R.string.app_name) + " (" + newState + ")");
                        }
                    });
                }
            };
            inProgressListener = new InProgressListener(wsStateChangeListener);
            client = createOkHttpClient();
            setupWsConnection(PreferenceService.getMerchantId(this));
        } else {
            this.setTitle(this.getString(R.string.app_name) + " (" + lastState + ")");
        }

        // Assigned after the socket is started; dialogs are posted to the UI thread, which cannot
        // run them before this onCreate returns.
        builder = new AlertDialog.Builder(this);
    }

    /**
     * Used only for the status socket, with 10 s connect and read timeouts; serverCall has its own
     * client.
     */
    private OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the activity that opened the socket has a client. Its socket and listeners go with
        // it, so the next WsListener activity opens its own.
        if (client != null) {
            // The close handshake finishes later on the listener thread; clearing webSocketTran
            // here makes the onClosing and onClosed checks see a replaced socket, so no reconnect
            // follows.
            close();
            webSocketTran = null;
            inProgressListener = null;
            wsStateChangeListener = null;
        }
    }


    /**
     * A call to the payment server at path: a GET, or a POST of body when there is one.
     */
    Call serverCall(String path, RequestBody body) {
        // The URL is the environment base followed by path, and every request carries the API key
        // header.
        Request.Builder request = new Request.Builder().url(getString(R.string.environment) + path)
                .header(StaticVariables.Headers.HEADER_X_API_KEY, getString(R.string.api_key));
        // one client for the activity's calls, so that a screen that polls reuses its threads
        // and connections
        if (serverClient == null) {
            serverClient = new OkHttpClient.Builder()
                    .readTimeout(StaticVariables.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(StaticVariables.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true).build();
        }
        // A non-null body makes the call a POST; otherwise it is a GET.
        return serverClient.newCall(body == null ? request.get().build() : request.post(body).build());
    }

    /**
     * Hands on the body of a successful answer; a failed call, or the description of an error
     * answer, reaches the user as an error dialog.
     */
    abstract class ServerCallback implements Callback {
        /**
         * Called on OkHttp's thread with the whole body as text; view work must be posted to the
         * UI thread.
         */
        abstract void onAnswer(String body);

        @Override
        public void onFailure(Call call, IOException e) {
            displayModalInfo(true, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try (ResponseBody responseBody = response.body()) {
                // Reads the whole body into memory even for error answers, since errorMessage may
                // parse it.
                String body = responseBody.string();
                if (response.isSuccessful()) {
                    onAnswer(body);
                } else {
                    displayModalInfo(true, errorMessage(response, body));
                }
            }
        }
    }

    /**
     * The description in an error answer's body, or the HTTP status when the body holds none.
     */
    String errorMessage(Response response, String body) {
        try {
            // Gson gives null for an empty body, and a body without a description also falls
            // through. Example: a body of {"description":"Declined"} gives "Declined".
            QueryResponse answer = gson.fromJson(body, QueryResponse.class);
            if (answer != null && answer.getDescription() != null) {
                return answer.getDescription();
            }
        } catch (JsonSyntaxException e) {
            Log.d("PAYGO", "error answer is not JSON", e);
        }
        // The fallback is status code and reason phrase, e.g. "500 Internal Server Error"; only a
        // JSON syntax error is caught above.
        return response.code() + " " + response.message();
    }

    private void setupWsConnection(String merchantId) {
        // The merchant id goes into the query string as given.
        Log.d("PAYGO-WS", StaticVariables.getMspWsTranStatusUrl(getString(R.string.environment)) + "?merchantId=" + merchantId);
        Request request = new Request.Builder().
                url(StaticVariables.getMspWsTranStatusUrl(getString(R.string.environment)) + "?merchantId=" + merchantId)
                .header("X-Api-Key", getString(R.string.api_key)).build();
        // The new socket becomes the live one at once; it connects asynchronously and reports
        // through onOpen or onFailure.
        webSocketTran = client.newWebSocket(request, inProgressListener);
    }

    private Request createWsRequest() {
        return new Request.Builder().
                url(StaticVariables.getMspWsTranStatusUrl(getString(R.string.environment)) + "?merchantId=" + PreferenceService.getMerchantId(this))
                .header("X-Api-Key", getString(R.string.api_key)).build();
    }


    public void close() {
        if (webSocketTran != null) {
            // 1000 is the normal-closure code; with no socket this does nothing.
            webSocketTran.close(1000, "Connection closed");
        }

    }

    /**
     * Reconnect policy for closing or failure of the live socket: report OFFLINE, close, wait 10 s
     * on the listener thread, cancel, then open a new socket unless it was already replaced. A
     * socket that was replaced or closed with its activity is left alone.
     */
    private class InProgressListener extends WebSocketListener {
        private WsStateChange wsStateChange;

        public InProgressListener(WsStateChange wsStateChange) {
            this.wsStateChange = wsStateChange;
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.d("PAYGO-WS", "onClosed ws :" + reason);
            // Callbacks of a socket that is no longer the live one are dropped.
            if (webSocket != webSocketTran) {
                return;
            }
            wsStateChange.stateChanged("OFFLINE");
            super.onClosed(webSocket, code, reason);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.d("PAYGO-WS", "onClosing ws:" + reason);
            if (webSocket != webSocketTran) {
                return;
            }
            wsStateChange.stateChanged("OFFLINE");
            // Answers the peer's close with a normal-closure code before waiting.
            webSocket.close(1000, "Connection closed");
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cancel releases the socket even if the close handshake did not finish within the
            // wait.
            webSocket.cancel();
            // Checked again because during the wait the owner may have been destroyed or another
            // socket installed.
            if (webSocket != webSocketTran) {
                return;
            }
            // Drops any other work queued on the socket client before the new connection is
            // opened.
            client.dispatcher().cancelAll();
            // The merchant id is read again, so the new socket uses the one stored at reconnect
            // time.
            setupWsConnection(PreferenceService.getMerchantId(getApplicationContext()));
            // WebSocketListener's own callbacks do nothing, so the super calls have no effect.
            super.onClosing(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.d("PAYGO-WS", "onFailure ws", t);
            wsStateChange.stateChanged("OFFLINE");
            Log.d("PAYGO-WS", "onFailure ws restart");
            // A refused upgrade's response holds its pooled connection until closed; close it
            // here, before the new socket may take that connection.
            if (response != null) {
                response.close();
            }
            webSocket.close(1000, "Connection closed");
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            webSocket.cancel();
            // As in onClosing, the check after the wait stops a reconnect once the socket was
            // replaced or its owner destroyed.
            if (webSocket != webSocketTran) {
                return;
            }
            client.dispatcher().cancelAll();
            setupWsConnection(PreferenceService.getMerchantId(getApplicationContext()));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.d("PAYGO-WS", "onMessage ws :" + text);
            // Runs on the socket's reader thread; the printing itself is handed to AsyncTask.
            handleMessageFromRemote(text);
            super.onMessage(webSocket, text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.d("PAYGO-WS", "onMessage ws");
            // Binary frames are only logged.
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d("PAYGO-WS", "onOpen ws");
            // Sets the title state to ONLINE through the owner's listener.
            wsStateChange.stateChanged("ONLINE");
            super.onOpen(webSocket, response);
        }

    }

    /**
     * data must be non-null; it is split into lines and printed on AsyncTask's shared executor,
     * off the UI thread, with the device service unregistered in the finally on every path.
     */
    public void printReceipt(final String data) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // split keeps inner empty lines but drops trailing ones, e.g. "A\n\nB\n" gives
                    // ["A", "", "B"].
                    List<String> content = Arrays.asList(data.split("\n"));
                    try {
                        DeviceHelper.me().register(true);
                        printer = DeviceHelper.me().getPrinter();
                        int status = printer.getStatus();
                        // Status 0 is taken as ready; any other code becomes a printer error
                        // dialog described through PrinterErrorWrapper.
                        if (status != 0) {
                            displayModalInfo(true, "PRINTER ERROR:" + PrinterErrorWrapper.getDesc(status + ""));
                        } else {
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
                    // Catches whatever the inner handlers do not, such as a null data string, and
                    // only logs it.
                    Log.e("PAYGO-WS", "ERROR printing receipt", ex);
                }
            }
        });

    }

    private void printReceipt(QueryResponse queryResponse) {
        // A response without receipt text prints nothing.
        if (queryResponse.getReceiptData() == null) {
            Log.d("PAYGO-WS", "null receipt data");
            return;
        }
        printReceipt(queryResponse.getReceiptData());
    }

    /**
     * Each message should be QueryResponse JSON; any other is logged and dropped. Only states
     * starting with "COMPLETE" print, and only when receipt data is present.
     */
    private void handleMessageFromRemote(String message) {
        QueryResponse qr;
        try {
            qr = gson.fromJson(message, QueryResponse.class);
        } catch (JsonSyntaxException e) {
            Log.e("PAYGO-WS", "not a transaction: " + message, e);
            return;
        }
        // Any state beginning "COMPLETE", such as "COMPLETE_SUCCESS", prints; a null response, a
        // null state or any other state is ignored.
        if (qr != null && qr.getState() != null && qr.getState().startsWith("COMPLETE")) {
            printReceipt(qr);
        }


    }

    private void displayModalInfo(boolean isError, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared builder is reconfigured on each call; each dialog is non-cancelable
                // and its OK button only dismisses it.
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

    /**
     * Does nothing here; PaygoTranResultActivity overrides it for its buttons.
     */
    @Override
    public void onClick(View v) {

    }

}
