/*
 * Every request must carry the api key in the x-api-key header, and a websocket upgrade must also
 * name a merchantId, which that socket keeps for its lifetime. A cart request is accepted only
 * when its mac equals the Base64 HMAC-SHA256 of getDataForMac() keyed with the api key. It then
 * stores a PENDING payment under its transaction id with a random six-digit code, records the
 * merchant in a second map with the same key, and answers with that code both as text and as a QR
 * PNG data URI. The query, list and pay calls read those two maps under the server's lock, and the
 * list gives one merchant's payments newest first. Paying or declining takes the newest payment
 * with the given code and returns null if its state counts as finished. Otherwise it records the
 * result and a receipt, then sends the payment's JSON to that merchant's open sockets and drops
 * any socket whose send fails.
 */
package paymentserver;

import com.drabevo.omarimerchantuat.StaticVariables.CartResponseAdditionalData;
import com.drabevo.omarimerchantuat.StaticVariables.PaymentStatus;
import com.drabevo.omarimerchantuat.model.CartRequest;
import com.drabevo.omarimerchantuat.model.CartResponse;
import com.drabevo.omarimerchantuat.model.Payment;
import com.drabevo.omarimerchantuat.model.QueryResponse;
import com.drabevo.omarimerchantuat.model.QueryResponseTransaction;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * Stand-in for the payment server that the app talks to, which can't be had here. It serves the
 * app's HTTP calls and the transaction status websocket on one port, keeps the payments in memory,
 * and takes the customer's side (pay or decline) through complete() or POST api/pay/{code}.
 */
public class PaymentServer extends NanoWSD {
    /**
     * As in R.string.environment and R.string.api_key.
     */
    public static final int PORT = 8089;
    public static final String API_KEY = "uat-merchant-key";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String apiKey;
    private final Map<String, QueryResponse> payments = new LinkedHashMap<>();
    private final Map<String, String> merchantIds = new HashMap<>();
    private final List<StatusSocket> sockets = new CopyOnWriteArrayList<>();

    public PaymentServer(int port, String apiKey) {
        super("127.0.0.1", port);
        this.apiKey = apiKey;
    }

    public static void main(String[] args) throws IOException {
        new PaymentServer(PORT, API_KEY).start(0, false);
        System.out.println("Payment server stand-in on http://127.0.0.1:" + PORT + "/");
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!apiKey.equals(session.getHeaders().get("x-api-key"))) {
            return error(Response.Status.UNAUTHORIZED, "Wrong api key");
        }
        if (isWebsocketRequested(session) && blank(session.getParms().get("merchantId"))) {
            return error(Response.Status.BAD_REQUEST, "No merchant id");
        }
        return super.serve(session);
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (session.getMethod() == Method.POST && uri.equals("/api/cartrequest")) {
                Map<String, String> body = new HashMap<>();
                session.parseBody(body);
                return cartRequest(gson.fromJson(body.get("postData"), CartRequest.class));
            } else if (uri.startsWith("/api/queryrequest/")) {
                QueryResponse payment = payment(uri.substring("/api/queryrequest/".length()));
                return payment == null ? error(Response.Status.NOT_FOUND, "Unknown transaction") : json(Response.Status.OK, payment);
            } else if (uri.equals("/api/payments")) {
                return payments(session.getParms().get("merchantId"));
            } else if (session.getMethod() == Method.POST && uri.startsWith("/api/pay/")) {
                QueryResponse payment = complete(uri.substring("/api/pay/".length()), !"false".equals(session.getParms().get("paid")));
                return payment == null ? error(Response.Status.NOT_FOUND, "No pending transaction") : json(Response.Status.OK, payment);
            }
            return error(Response.Status.NOT_FOUND, "No such call");
        } catch (Exception e) {
            return error(Response.Status.BAD_REQUEST, e.toString());
        }
    }

    private synchronized Response cartRequest(CartRequest cartRequest) throws Exception {
        if (blank(cartRequest.getMerchantId())) {
            return error(Response.Status.BAD_REQUEST, "No merchant id");
        }
        if (!mac(cartRequest.getDataForMac()).equals(cartRequest.getMac())) {
            return error(Response.Status.BAD_REQUEST, "Wrong mac");
        }
        QueryResponse payment = new QueryResponse();
        payment.setTransactionId(cartRequest.getPaymentId());
        payment.setPayGoId(String.format("%06d", random.nextInt(1_000_000)));
        payment.setPaymentReference(String.format("%016X", random.nextLong()));
        payment.setState(PaymentStatus.PENDING.getDesc());
        payment.setAmount(cartRequest.getAmount());
        payment.setFormattedAmount(cartRequest.getCurrencyCode() + " "
                + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(cartRequest.getAmount() / 100.0));
        payment.setShortDesc(cartRequest.getShortDesc());
        payment.setFormattedCreatedDate(LocalDateTime.now().format(DATE_TIME));
        payment.setTransactions(new ArrayList<>());
        payments.put(payment.getTransactionId(), payment);
        merchantIds.put(payment.getTransactionId(), cartRequest.getMerchantId());

        Map<String, String> data = new HashMap<>();
        data.put(CartResponseAdditionalData.QR_CONTENT, payment.getPayGoId());
        data.put(CartResponseAdditionalData.QR_SRC, "data:image/png;base64," + qrImage(payment.getPayGoId()));
        data.put(CartResponseAdditionalData.FORMATTED_AMOUNT, payment.getFormattedAmount());
        data.put(CartResponseAdditionalData.FORMATTED_EXPIRY,
                LocalDateTime.now().plusSeconds(cartRequest.getExpirySeconds()).format(DATE_TIME));
        data.put(CartResponseAdditionalData.SHORT_DESC, payment.getShortDesc());
        data.put(CartResponseAdditionalData.REF, payment.getPaymentReference());
        CartResponse cartResponse = new CartResponse();
        cartResponse.setTransactionId(payment.getTransactionId());
        cartResponse.setAdditionalData(data);
        return json(Response.Status.OK, cartResponse);
    }

    private synchronized Response payments(String merchantId) {
        if (blank(merchantId)) {
            return error(Response.Status.BAD_REQUEST, "No merchant id");
        }
        List<Payment> list = new ArrayList<>();
        for (QueryResponse payment : payments.values()) {
            if (merchantId.equals(merchantIds.get(payment.getTransactionId()))) {
                Payment row = new Payment();
                row.setTransactionId(payment.getTransactionId());
                row.setDateTime(payment.getFormattedCreatedDate());
                row.setFormattedAmount(payment.getFormattedAmount());
                row.setStatus(payment.getState());
                row.setShortDesc(payment.getShortDesc());
                list.add(0, row);
            }
        }
        return json(Response.Status.OK, list);
    }

    private synchronized QueryResponse payment(String transactionId) {
        return payments.get(transactionId);
    }

    /**
     * The newest payment with the code that the customer was shown.
     */
    public synchronized QueryResponse byCode(String payGoId) {
        QueryResponse payment = null;
        for (QueryResponse candidate : payments.values()) {
            if (candidate.getPayGoId().equals(payGoId)) {
                payment = candidate;
            }
        }
        return payment;
    }

    /**
     * The customer's side: pays or declines the pending payment with the code that the customer
     * was shown, and tells its merchant's sockets. Null when no pending payment has that code.
     */
    public synchronized QueryResponse complete(String payGoId, boolean paid) {
        QueryResponse payment = byCode(payGoId);
        if (payment == null || PaymentStatus.valueOf(payment.getState()).isFinished()) {
            return null;
        }
        String transactionId = payment.getTransactionId();
        QueryResponseTransaction transaction = new QueryResponseTransaction();
        transaction.setDateTime(LocalDateTime.now().format(DATE_TIME));
        transaction.setResponseDescription(paid ? "Approved" : "Declined");
        payment.getTransactions().add(transaction);
        payment.setLastResponseDescription(transaction.getResponseDescription());
        payment.setState((paid ? PaymentStatus.COMPLETE_SUCCESS : PaymentStatus.COMPLETE_FAILED).getDesc());
        payment.setReceiptData("PAYMENT RECEIPT\n"
                + "Date: " + transaction.getDateTime() + "\n"
                + "PayGo ID: " + payment.getPayGoId() + "\n"
                + "Reference: " + payment.getPaymentReference() + "\n"
                + "Narration: " + payment.getShortDesc() + "\n"
                + "Amount: " + payment.getFormattedAmount() + "\n"
                + "Result: " + payment.getState().replace("COMPLETE_", "") + " (" + transaction.getResponseDescription() + ")");
        String message = gson.toJson(payment);
        for (StatusSocket socket : sockets) {
            if (socket.merchantId.equals(merchantIds.get(transactionId))) {
                try {
                    socket.send(message);
                } catch (IOException e) {
                    sockets.remove(socket);
                }
            }
        }
        return payment;
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new StatusSocket(handshake);
    }

    private String mac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String qrImage(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private Response json(Response.Status status, Object body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json", gson.toJson(body));
    }

    private Response error(Response.Status status, String description) {
        QueryResponse answer = new QueryResponse();
        answer.setError(true);
        answer.setDescription(description);
        return json(status, answer);
    }

    private class StatusSocket extends WebSocket {
        private final String merchantId;

        StatusSocket(IHTTPSession handshake) {
            super(handshake);
            merchantId = handshake.getParms().get("merchantId");
        }

        @Override
        protected void onOpen() {
            sockets.add(this);
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            sockets.remove(this);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            sockets.remove(this);
        }
    }
}
