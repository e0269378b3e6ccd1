// Stand-in for the card terminals (devices, not rebuilt; their addresses are settings). One
// terminal answers both protocols:
// - Dejavoo and Vantiv: GET <address>?TerminalTransaction=<request>...</request>, answered with
//   the terminal's XML response. A wrong AuthKey or RegisterId, an unknown TransType or an
//   amount that is not positive with two decimals is refused (ResultCode 2).
// - PaymentSense: REST under <address>/retail/terminals/<register id>/, basic auth user
//   "PaymentSense" with the auth key as password. A transaction's notifications move on one step
//   a poll until TRANSACTION_FINISHED.
// The card's rules, by the pence of the amount: .33 is declined (both protocols); on PaymentSense
// .11 asks for a signature check and waits for the answer, .22 times out. DELETE cancels a
// PaymentSense transaction that has not finished.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Terminals implements HttpHandler {

    private static final String FINISHED = "TRANSACTION_FINISHED";
    private static final String SIGNATURE = "SIGNATURE_VERIFICATION";

    private final String authKey;
    private final String registerId;
    private final Random random = new Random();
    private int transactions;
    private final Map<String, Transaction> paymentSense = new HashMap<String, Transaction>();

    public Terminals(String authKey, String registerId) {
        this.authKey = authKey;
        this.registerId = registerId;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String request = StandIns.query(exchange).get("TerminalTransaction");
        try {
            if (path.startsWith("/retail/terminals/")) {
                paymentSense(exchange, path.substring("/retail/terminals/".length()).split("/"));
            } else if (request != null) {
                StandIns.record("terminal", exchange, Map.of("request", request.replaceAll("<AuthKey>.*</AuthKey>", "<AuthKey>****</AuthKey>")));
                StandIns.respond(exchange, 200, "text/xml", xmlAnswer(request));
            } else {
                StandIns.respond(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            StandIns.respond(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private String xmlAnswer(String request) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(request)));
        Map<String, String> fields = new HashMap<String, String>();
        for (String tag : new String[] {"TransType", "Amount", "RefId", "RegisterId", "AuthKey", "PaymentType"}) {
            fields.put(tag, document.getElementsByTagName(tag).getLength() == 0 ? "" : document.getElementsByTagName(tag).item(0).getTextContent().trim());
        }
        String amount = fields.get("Amount");
        String code = "0";
        String message = "Approved";
        if (!authKey.equals(fields.get("AuthKey"))) {
            code = "2";
            message = "Invalid AuthKey";
        } else if (!registerId.equals(fields.get("RegisterId"))) {
            code = "2";
            message = "Invalid RegisterId";
        } else if (!Arrays.asList("Sale", "Return").contains(fields.get("TransType"))) {
            code = "2";
            message = "Invalid TransType";
        } else if (!amount.matches("\\d+\\.\\d\\d") || new BigDecimal(amount).signum() <= 0) {
            code = "2";
            message = "Invalid Amount";
        } else if (amount.endsWith(".33")) {
            code = "1";
            message = "Declined";
        }
        boolean approved = code.equals("0");
        return "<xmp><response>"
                + "<RefId>" + fields.get("RefId") + "</RefId>"
                + "<RegisterId>" + fields.get("RegisterId") + "</RegisterId>"
                + "<TransNum>" + (++transactions) + "</TransNum>"
                + "<ResultCode>" + code + "</ResultCode>"
                + "<RespMSG>" + message.toUpperCase() + "</RespMSG>"
                + "<Message>" + message + "</Message>"
                + "<AuthCode>" + (approved ? String.format("%06d", random.nextInt(1000000)) : "") + "</AuthCode>"
                + "<PNRef>" + (approved ? String.valueOf(transactions) : "") + "</PNRef>"
                + "<PaymentType>" + fields.get("PaymentType") + "</PaymentType>"
                + "<ExtData>Amount=" + amount + ",TransType=" + fields.get("TransType")
                + (approved ? ",CardType=VISA,CVM=PIN,AcntLast4=4242" : "") + "</ExtData>"
                + "</response></xmp>";
    }

    /** path: register id, then transactions[/id[/signature]] or reports. */
    private void paymentSense(HttpExchange exchange, String[] path) throws IOException {
        String method = exchange.getRequestMethod();
        String body = method.equals("POST") || method.equals("PUT") ? StandIns.body(exchange) : "";
        StandIns.record("terminal", exchange, body.isEmpty() ? Map.of() : Map.of("body", body));
        String[] credentials = StandIns.basicAuth(exchange);
        if (credentials == null || !credentials[0].equals("PaymentSense") || !credentials[1].equals(authKey)) {
            StandIns.respond(exchange, 401, "text/plain", "Unauthorized");
            return;
        }
        if (!path[0].equals(registerId) || path.length < 2) {
            StandIns.respond(exchange, 404, "text/plain", "Unknown terminal");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/retail/terminals/" + registerId + "/";
        Transaction transaction = path.length > 2 ? paymentSense.get(path[2]) : null;
        if (method.equals("POST") && path.length == 2) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            String id = UUID.randomUUID().toString();
            if (path[1].equals("transactions")) {
                paymentSense.put(id, new Transaction(request.get("transactionType").getAsString(), request.get("amount").getAsLong()));
            } else if (!path[1].equals("reports") || !"END_OF_DAY".equals(request.get("reportType").getAsString())) {
                StandIns.respond(exchange, 400, "text/plain", "Unknown request");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("requestId", id);
            answer.addProperty("location", base + path[1] + "/" + id);
            StandIns.respond(exchange, 201, "application/json", answer.toString());
        } else if (transaction == null) {
            StandIns.respond(exchange, 404, "text/plain", "Unknown transaction");
        } else if (method.equals("GET") && path.length == 3) {
            StandIns.respond(exchange, 200, "application/json", transaction.poll().toString());
        } else if (method.equals("PUT") && path.length == 4 && path[3].equals("signature")) {
            transaction.signatureAccepted = JsonParser.parseString(body).getAsJsonObject().get("accepted").getAsBoolean();
            StandIns.respond(exchange, 200, "application/json", "{}");
        } else if (method.equals("DELETE") && path.length == 3) {
            transaction.cancelled = true;
            StandIns.respond(exchange, 200, "application/json", "{}");
        } else {
            StandIns.respond(exchange, 405, "text/plain", "Method not allowed");
        }
    }

    /** One PaymentSense transaction: the notifications it goes through, one a poll. */
    static class Transaction {

        final String type;
        final long amount;
        final List<String> steps;
        int shown;
        Boolean signatureAccepted;
        boolean cancelled;
        String result;

        Transaction(String type, long amount) {
            this.type = type;
            this.amount = amount;
            // The steps and the outcome are picked from the amount's pence alone, where a real
            // terminal's depend on the card and the person presenting it.
            long pence = amount % 100;
            if (pence == 11) {
                steps = Arrays.asList("TRANSACTION_STARTED", "PRESENT_CARD", "CARD_INSERTED", SIGNATURE, FINISHED);
            } else if (pence == 22) {
                steps = Arrays.asList("TRANSACTION_STARTED", "PRESENT_CARD", FINISHED);
            } else {
                steps = Arrays.asList("TRANSACTION_STARTED", "PRESENT_CARD", "CARD_INSERTED", "PIN_ENTRY", FINISHED);
            }
        }

        JsonObject poll() {
            if (result == null) {
                if (cancelled) {
                    shown = steps.size() - 1;
                    result = "CANCELLED";
                } else if (!steps.get(shown).equals(SIGNATURE) || signatureAccepted != null) {
                    shown = Math.min(shown + 1, steps.size() - 1);
                }
                if (steps.get(shown).equals(FINISHED) && result == null) {
                    long pence = amount % 100;
                    if (pence == 22) {
                        result = "TIMED_OUT";
                    } else if (pence == 33) {
                        result = "DECLINED";
                    } else {
                        result = Boolean.FALSE.equals(signatureAccepted) ? "VOID" : "SUCCESSFUL";
                    }
                }
            }
            JsonArray notifications = new JsonArray();
            for (int i = shown; i >= 0; i--) {
                notifications.add(steps.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("notifications", notifications);
            answer.addProperty("transactionType", type);
            answer.addProperty("amountTotal", amount);
            // The currency is always GBP here, whatever the request or terminal.
            answer.addProperty("currency", "GBP");
            if (result != null) {
                answer.addProperty("transactionResult", result);
            }
            return answer;
        }
    }
}
