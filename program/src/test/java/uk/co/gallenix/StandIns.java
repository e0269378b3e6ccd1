package uk.co.gallenix;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;
import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.common.Utilities;
import uk.co.gallenix.controller.PosAppsProperties;

/** The running stand-ins (stubs/start): their settings and what they received. */
public class StandIns {

    public static final Properties SETTINGS = new Properties();
    /**
     * Resolved against the working directory; each line must be a JSON object with a receiver
     * field, which await reads.
     */
    private static final Path RECEIVED = Path.of("../stubs/run/received.jsonl");

    static {
        try {
            SETTINGS.load(new FileInputStream("../stubs/stand-ins.properties"));
        } catch (IOException e) {
            // A static initializer cannot throw a checked IOException, so it is wrapped, and the
            // class then fails to initialize.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Must stay below the static block, because static initializers run in textual order and
     * SETTINGS has to be loaded before terminal-port is read.
     */
    public static final String TERMINAL = "http://localhost:" + SETTINGS.getProperty("terminal-port");

    public static void register() {
        register(true);
    }

    /**
     * Saves anew the settings of a registered till, pointed at the stand-ins, with or without the
     * terminals' settings, and the till's DB.
     */
    public static void register(boolean terminals) {
        PosAppsProperties.setFileName(System.getProperty("user.home") + "/.posapps/PosApps.properties");
        // Deleting the file and clearing the in-memory properties means no setting from an earlier
        // run or test survives into the save below.
        new File(PosAppsProperties.getFileName()).delete();
        PosAppsProperties.getProperties().clear();
        PosAppsProperties.setUserName(SETTINGS.getProperty("account"));
        PosAppsProperties.setPassword(Utilities.encrypt(SETTINGS.getProperty("password")));
        // With terminals false, the address, key and register id of both terminal kinds are all
        // set to null.
        String key = terminals ? SETTINGS.getProperty("terminal-auth-key") : null;
        String register = terminals ? SETTINGS.getProperty("terminal-register-id") : null;
        PosAppsProperties.setPaymentTerminalAddress(terminals ? TERMINAL + "/spin" : null);
        PosAppsProperties.setAuthKey(key);
        PosAppsProperties.setRegisterId(register);
        PosAppsProperties.setPsPaymentTerminalAddress(terminals ? TERMINAL : null);
        PosAppsProperties.setPsAuthKey(key);
        PosAppsProperties.setPsRegisterId(register);
        PosAppsProperties.setCustomerApiEnabled(true);
        PosAppsProperties.setCustomerApiEndpoint("test");
        // The setters above only stage values; this call saves them, and the getters see nothing
        // until then, as PosAppsPropertiesTest checks.
        PosAppsProperties.setProperties();
        AppContext.setDbURL("jdbc:mysql://localhost:3306/unicentaopos");
        AppContext.setDbUser("root");
        AppContext.setDbPassword("");
    }

    /** How many requests the stand-ins have received so far. */
    public static int mark() throws IOException {
        // Zero when nothing has been recorded yet, so a later await skips no lines.
        return Files.exists(RECEIVED) ? Files.readAllLines(RECEIVED).size() : 0;
    }

    /** The requests received by receiver since mark, waiting up to 10 s for one that matches. */
    public static List<JsonObject> await(int mark, String receiver, Predicate<JsonObject> match) throws Exception {
        // 100 tries with a 100 ms sleep between them give the 10 s limit.
        for (int tries = 0; tries < 100; tries++) {
            List<JsonObject> received = new ArrayList<JsonObject>();
            List<String> lines = Files.readAllLines(RECEIVED);
            for (String line : lines.subList(mark, lines.size())) {
                JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                if (request.get("receiver").getAsString().equals(receiver)) {
                    received.add(request);
                }
            }
            // Returns every request for that receiver since the mark, not just the matching ones,
            // so a caller that takes get(0) gets the earliest of them.
            if (received.stream().anyMatch(match)) {
                return received;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the " + receiver + " stand-in received no such request");
    }

    /**
     * Null when the field is absent, so predicates written as constant.equals(text(...)) give
     * false instead of throwing.
     */
    public static String text(JsonObject request, String field) {
        return request.has(field) ? request.get(field).getAsString() : null;
    }
}
