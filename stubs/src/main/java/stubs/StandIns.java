// Starts the stand-ins for what the plug-in talks to and is not ours: the vendor's web services
// (VendorServices: HTTPS on 443, HTTP on localhost:8080) and the card terminals (Terminals, HTTP
// on localhost). Everything they are sent is appended to <run dir>/received.jsonl, one JSON
// object a line, for a test or a person to read back.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {

    static Path runDir;

    /** args: the stand-ins' settings file, the run folder (key store, received.jsonl), the client jar to offer. */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        settings.load(new FileInputStream(args[0]));
        runDir = Path.of(args[1]);

        VendorServices services = new VendorServices(settings.getProperty("account"), settings.getProperty("password"),
                settings.getProperty("subscription"), Integer.parseInt(settings.getProperty("max-emails")), Path.of(args[2]));
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(runDir.resolve("stand-ins.p12"))));
        https.createContext("/", services);
        start(https);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        http.createContext("/", services);
        start(http);

        int port = Integer.parseInt(settings.getProperty("terminal-port"));
        // All terminal traffic goes to this one loopback port and one handler, where real
        // terminals are separate devices, each at its own address.
        HttpServer terminals = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        terminals.createContext("/", new Terminals(settings.getProperty("terminal-auth-key"), settings.getProperty("terminal-register-id")));
        start(terminals);
        System.out.println("stand-ins: services on 443 and 8080, terminals on " + port);
    }

    private static void start(HttpServer server) {
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static SSLContext sslContext(Path keyStoreFile) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(keyStoreFile.toFile()), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Appends what was received, with who received it, to received.jsonl. */
    static synchronized void record(String receiver, HttpExchange exchange, Map<String, ?> content) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("receiver", receiver);
        entry.put("method", exchange.getRequestMethod());
        entry.put("host", host(exchange));
        entry.put("path", exchange.getRequestURI().getPath());
        entry.putAll(content);
        try {
            Files.writeString(runDir.resolve("received.jsonl"), new Gson().toJson(entry) + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("stand-ins: not recorded: " + e);
        }
    }

    static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The user and password of a basic Authorization header, or null. */
    static String[] basicAuth(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        return decoded.contains(":") ? decoded.split(":", 2) : null;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        respond(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The parts of a multipart/form-data body by name: a text for a field, the bytes for a file.
     */
    static Map<String, Object> multipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, Object> parts = new LinkedHashMap<String, Object>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name, headers.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return parts;
    }
}
