// Stand-in for the vendor's web services (the maker's server, which can't be had): the sales
// logs, the client application downloads, receipts and their products, the account's
// subscription and the customer API. It knows one account, checks basic auth against it, and
// keeps what it is sent in memory and in received.jsonl.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

public class VendorServices implements HttpHandler {

    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain";

    private final String account;
    private final String password;
    private final String subscription;
    private final int maxEmails;
    private final Path clientJar;
    private int emailsSent;
    private int receipts;
    /** The customer API of each host ("test" and "live" are two APIs). */
    private final Map<String, CustomerApi> customerApis = new HashMap<String, CustomerApi>();

    public VendorServices(String account, String password, String subscription, int maxEmails, Path clientJar) {
        this.account = account;
        this.password = password;
        this.subscription = subscription;
        this.maxEmails = maxEmails;
        this.clientJar = clientJar;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StandIns.query(exchange);
        try {
            if (path.endsWith("/creditcardsale")) {
                StandIns.record("sales", exchange, query);
                StandIns.respond(exchange, 200, TEXT, "OK");
            } else if (path.equals("/services/pos/clientapplication/download/Unicenta")) {
                StandIns.record("downloads", exchange, query);
                StandIns.respond(exchange, 200, "application/java-archive", Files.readAllBytes(clientJar));
            } else if (path.equals("/services/pos/clientapplication/Unicenta")) {
                StandIns.record("downloads", exchange, query);
                JsonObject application = new JsonObject();
                try (JarFile jar = new JarFile(clientJar.toFile())) {
                    application.addProperty("appVersion", jar.getManifest().getMainAttributes().getValue("Implementation-Version"));
                }
                StandIns.respond(exchange, 200, JSON, application.toString());
            } else if (path.equals("/services/pos/receipt") || path.equals("/openpos/services/pos/receipt")) {
                receipt(exchange);
            } else if (path.equals("/services/pos/receipt/products")) {
                JsonArray products = JsonParser.parseString(StandIns.body(exchange)).getAsJsonArray();
                StandIns.record("receipts", exchange, Map.of("products", new Gson().fromJson(products, List.class)));
                StandIns.respond(exchange, 200, TEXT, products.size() + " products stored");
            } else if (path.equals("/services/pos/subscription")) {
                StandIns.record("subscriptions", exchange, query);
                if (authorised(exchange)) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("name", subscription);
                    answer.addProperty("maxEmails", maxEmails);
                    answer.addProperty("emailsSent", emailsSent);
                    StandIns.respond(exchange, 200, JSON, answer.toString());
                }
            } else if (path.equals("/customer")) {
                customer(exchange, query);
            } else {
                StandIns.respond(exchange, 404, TEXT, "Not found");
            }
        } catch (RuntimeException e) {
            StandIns.respond(exchange, 400, TEXT, String.valueOf(e));
        } catch (IOException e) {
            StandIns.respond(exchange, 500, TEXT, String.valueOf(e));
        }
    }

    /** Answers 401 and false unless basic auth names the account. */
    private boolean authorised(HttpExchange exchange) throws IOException {
        String[] credentials = StandIns.basicAuth(exchange);
        if (credentials != null && credentials[0].equals(account) && credentials[1].equals(password)) {
            return true;
        }
        StandIns.respond(exchange, 401, TEXT, "Unauthorized");
        return false;
    }

    /**
     * Stores the receipt image under a new id and answers the id. On the services it is counted
     * on the account's subscription; the sender must name the account.
     */
    private void receipt(HttpExchange exchange) throws IOException {
        Map<String, Object> parts = StandIns.multipart(exchange);
        boolean services = exchange.getRequestURI().getPath().startsWith("/services");
        if (services && !account.equals(parts.get("systemUserEmail"))) {
            StandIns.respond(exchange, 401, TEXT, "Unknown account");
            return;
        }
        String id = String.valueOf(++receipts);
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> part : parts.entrySet()) {
            if (part.getValue() instanceof byte[]) {
                Path file = StandIns.runDir.resolve("receipt-" + id + ".png");
                Files.write(file, (byte[]) part.getValue());
                content.put(part.getKey(), file.toString());
            } else if (!part.getKey().equals("password")) {
                content.put(part.getKey(), part.getValue());
            }
        }
        content.put("receiptId", id);
        StandIns.record("receipts", exchange, content);
        if (services) {
            emailsSent++;
        }
        StandIns.respond(exchange, 200, TEXT, id);
    }

    private void customer(HttpExchange exchange, Map<String, String> query) throws IOException {
        String body = exchange.getRequestMethod().equals("GET") || exchange.getRequestMethod().equals("DELETE") ? "" : StandIns.body(exchange);
        Map<String, Object> content = new LinkedHashMap<String, Object>(query);
        if (!body.isEmpty()) {
            content.put("customer", new Gson().fromJson(body, Map.class));
        }
        StandIns.record("customers", exchange, content);
        if (!authorised(exchange)) {
            return;
        }
        CustomerApi api = customerApis.computeIfAbsent(StandIns.host(exchange), host -> new CustomerApi());
        String device = query.get("device");
        switch (exchange.getRequestMethod()) {
            case "GET":
                StandIns.respond(exchange, 200, JSON, api.pending(device).toString());
                break;
            case "POST":
            case "PUT":
                JsonObject customer = JsonParser.parseString(body).getAsJsonObject();
                api.change(device, exchange.getRequestMethod().equals("POST") ? "created" : "updated", customer);
                StandIns.respond(exchange, 200, JSON, customer.toString());
                break;
            case "DELETE":
                JsonObject deleted = api.delete(device, query.get("email"));
                StandIns.respond(exchange, deleted == null ? 404 : 200, JSON, deleted == null ? "{}" : deleted.toString());
                break;
            default:
                StandIns.respond(exchange, 405, TEXT, "Method not allowed");
        }
    }

    /**
     * Customers by e-mail address. A change sent by one device is queued for every other device
     * that has called; the customer's devices list holds one entry a change, the last one the
     * latest. A change that changes nothing is not queued, so a device sending on what it was
     * sent ends the round.
     */
    static class CustomerApi {

        private final Map<String, JsonObject> customers = new HashMap<String, JsonObject>();
        private final Map<String, JsonArray> history = new HashMap<String, JsonArray>();
        private final Map<String, List<JsonElement>> queues = new LinkedHashMap<String, List<JsonElement>>();

        JsonArray pending(String device) {
            JsonArray answer = new JsonArray();
            queue(device).forEach(answer::add);
            queue(device).clear();
            return answer;
        }

        void change(String device, String event, JsonObject customer) {
            queue(device);
            customer.remove("devices");
            String key = customer.has("userName") ? customer.get("userName").getAsString() : customer.get("emailAddress").getAsString();
            JsonObject before = customers.remove(key);
            customers.put(customer.get("emailAddress").getAsString(), customer);
            if (!customer.equals(before)) {
                announce(device, event, customer);
            }
        }

        JsonObject delete(String device, String email) {
            queue(device);
            JsonObject customer = customers.remove(email);
            if (customer != null) {
                announce(device, "deleted", customer);
            }
            return customer;
        }

        private void announce(String device, String event, JsonObject customer) {
            JsonObject status = new JsonObject();
            status.addProperty("api", device);
            status.addProperty("event", event);
            status.add("customer", customer.deepCopy());
            JsonArray devices = history.computeIfAbsent(customer.get("emailAddress").getAsString(), email -> new JsonArray());
            devices.add(status);
            JsonObject announced = customer.deepCopy();
            announced.add("devices", devices.deepCopy());
            for (Map.Entry<String, List<JsonElement>> other : queues.entrySet()) {
                if (!other.getKey().equals(device)) {
                    other.getValue().add(announced);
                }
            }
        }

        private List<JsonElement> queue(String device) {
            return queues.computeIfAbsent(device, name -> new ArrayList<JsonElement>());
        }
    }
}
