/*
 * Runs the till's jobs end to end through Till.main, with first arguments such as "screen", "pay",
 * "close-ticket" and "eod". The tests then read and drive the JavaFX scene inside the showing
 * posApps JDialog. Every scene access goes through fx on the FX thread, and the await helpers poll
 * every 100 ms because screens and replies appear later. The tests change shared state: the saved
 * properties, the client jar under the user's home, the served jar and the ticket script. Several
 * of them restore it in finally blocks.
 */
package uk.co.gallenix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.gallenix.StandIns.SETTINGS;
import static uk.co.gallenix.StandIns.TERMINAL;
import static uk.co.gallenix.StandIns.await;
import static uk.co.gallenix.StandIns.mark;
import static uk.co.gallenix.StandIns.text;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import screens.ScreenPane;
import javax.swing.JDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.Till;
import com.openbravo.pos.ticket.TicketInfo;
import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.common.Utilities;
import uk.co.gallenix.controller.PosAppsProperties;
import uk.co.gallenix.dao.TicketScriptDao;
import uk.co.gallenix.service.DefaultService;

/**
 * The screen jobs, started by the till launcher as a person starts them; needs a display and the
 * stand-ins.
 */
class ScreensTest {

    /**
     * The label text a payment shows when its terminal has no saved settings; configureThenPay
     * waits for it and clicks it to reach the settings screen.
     */
    private static final String NOT_CONFIGURED = "Terminal not configured! Click here";

    @BeforeAll
    static void startJavaFx() {
        // Constructing a JFXPanel starts the JavaFX toolkit; without it, Platform.runLater in fx
        // throws IllegalStateException.
        new JFXPanel();
    }

    @AfterEach
    void closeWindows() {
        // Disposing every window leaves no posApps dialog showing, so dialog() in the next test
        // finds only that test's window.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void p1SettingsSaveInstallsTheReceiptScript() throws Exception {
        StandIns.register();
        // Saved as true before the job starts, so the screen must load with the box ticked; the
        // test then unticks it and checks that false was saved.
        PosAppsProperties.setHidePaymentProcessing(true);
        PosAppsProperties.setProperties();
        Till.main(new String[] {"screen", "Settings"});
        awaitText("emailAddress", SETTINGS.getProperty("account"));
        awaitText("psTerminalAddress", TERMINAL);
        assertTrue(fx(() -> ((CheckBox) node("hidePaymentProcessing")).isSelected()));
        fx(() -> {
            ((CheckBox) node("hidePaymentProcessing")).setSelected(false);
            ((CheckBox) node("receipts")).setSelected(true);
            ((TextInputControl) node("password")).setText("new-secret");
            return null;
        });
        click("save");
        awaitText("label", "Update successful! Please restart uniCenta oPOS");
        assertTrue(new TicketScriptDao().isInstalled());
        assertTrue(PosAppsProperties.isReceiptsEnabled());
        // The password is stored in encrypted form; decrypting it must give back exactly the text
        // that was typed.
        assertEquals("new-secret", Utilities.decrypt(PosAppsProperties.getPassword()));
        assertFalse(PosAppsProperties.hidePaymentProcessing(), "unticked is saved");
        // Puts the default script back so that later tests start without the receipt script.
        new TicketScriptDao().installDefaultScript();
    }

    @Test
    void p1p4UpdatesKeepTheClientWhenTheDownloadFails() throws Exception {
        StandIns.register();
        Path served = Path.of("../stubs/run/PosApps-Client.jar");
        Path client = Path.of(System.getProperty("user.home"), ".posapps/lib/PosApps-Client.jar");
        Files.createDirectories(client.getParent());
        // The served jar is moved aside so the download fails, and the local client holds known
        // bytes that a failed update must leave untouched; the finally block moves the jar back.
        Files.write(client, new byte[] {1, 4, 7});
        Path away = Files.move(served, served.resolveSibling("away.jar"));
        try {
            Till.main(new String[] {"screen", "Settings"});
            click("Update");
            awaitText("label", "Update failed! Internal Server Error");
            assertArrayEquals(new byte[] {1, 4, 7}, Files.readAllBytes(client));
            // Closed here because the Synch job opens its own posApps dialog, and dialog() returns
            // the first showing one.
            closeWindows();
            Till.main(new String[] {"screen", "Synch"});
            click("synchImage");
            assertArrayEquals(new byte[] {1, 4, 7}, Files.readAllBytes(client));
        } finally {
            Files.move(away, served);
        }
    }

    @Test
    void p2RegistrationRefusesABadAddressThenShowsTheScreenAskedFor() throws Exception {
        StandIns.register();
        // With the properties file gone, the Settings job first shows the registration form.
        new File(PosAppsProperties.getFileName()).delete();
        Till.main(new String[] {"screen", "Settings"});
        // This text has no "@", so the address check fails and register returns before storing
        // anything.
        type("emailAddress", "till at shop");
        type("password", "till-secret");
        click("Log in");
        awaitText("label", "Please enter a valid email address");
        type("emailAddress", "till@shop.example");
        click("Log in");
        // After login, the asked-for screen is unloaded and loaded afresh; its version label
        // showing means the switch happened.
        awaitText("version", "1.4.7");
        assertEquals("till@shop.example", PosAppsProperties.getUserName());
        assertEquals("till-secret", Utilities.decrypt(PosAppsProperties.getPassword()));
    }

    @Test
    void p3ClosingATicketEmailsItsReceipt() throws Exception {
        StandIns.register();
        // An empty ticket is printed to RECEIPT_FILE and uploaded under another customer address,
        // so the await below must pick out the new upload by its e-mail field.
        Utilities.printTicket(new TicketInfo());
        new DefaultService().uploadFile(AppContext.RECEIPT_FILE, "kim@mail.example", SETTINGS.getProperty("account"), "");
        new TicketScriptDao().installPosAppsScript();
        int mark = mark();
        try {
            // The line Coffee,2,1.25,0.2 must produce the receiptTax "0.5" checked below, since 2
            // × 1.25 × 0.2 = 0.5. The default script goes back even if the job throws.
            Till.main(new String[] {"close-ticket", "customer=Jane,Doe,jane@mail.example", "line=Coffee,2,1.25,0.2", "payment=magcard"});
        } finally {
            new TicketScriptDao().installDefaultScript();
        }
        awaitText("subscriptionName", SETTINGS.getProperty("subscription"));
        awaitText("emailAddress", "jane@mail.example");
        // The allowance is taken as 100 e-mails: with "30" sent, maxEmails must read "70" and the
        // indicator must show 0.30.
        double sent = Double.parseDouble(fx(() -> ((Labeled) node("currentEmailCount")).getText()));
        assertEquals(100 - (int) sent + "", fx(() -> ((Labeled) node("maxEmails")).getText()));
        assertEquals(sent / 100, fx(() -> ((ProgressIndicator) node("progressIndicator")).getProgress()), 1e-9);
        type("emailAddress", "jane@");
        click("sendEmail");
        awaitText("messageLabel", "Please enter a valid email address");
        type("emailAddress", "jane.doe@mail.example");
        click("sendEmail");
        awaitText("messageLabel", "Email sent! Bye");
        // The upload carrying the corrected address gives the receipt id. The product lines must
        // then arrive with that id as receiptEmailId, and with Coffee's name, quantity and tax
        // side by side.
        String id = text(await(mark, "receipts", upload -> "jane.doe@mail.example".equals(text(upload, "email"))).get(0), "receiptId");
        await(mark, "receipts", products -> products.toString().contains("\"receiptEmailId\":\"" + id + "\"")
                && products.toString().contains("\"name\":\"Coffee\",\"quantity\":\"2\",\"receiptTax\":\"0.5\""));
    }

    @Test
    void p3EmailScreenOfflineSaysSo() throws Exception {
        StandIns.register();
        // With a wrong stored password the account call fails, so the screen must say "Not Online"
        // and must not leave the loading overlay up.
        PosAppsProperties.setPassword(Utilities.encrypt("wrong"));
        PosAppsProperties.setProperties();
        Till.main(new String[] {"screen", "Email", "customer=Jane,Doe,jane@mail.example"});
        awaitText("emailAddress", "jane@mail.example");
        assertFalse(fx(() -> node("loadingOverlay").isVisible()));
        assertEquals("Not Online", fx(() -> ((Labeled) node("subscriptionName")).getText()));
    }

    @Test
    void p3AFailedSendCanBeTriedAgain() throws Exception {
        StandIns.register();
        Till.main(new String[] {"screen", "Email", "line=Tea,1,1.50,0.2"});
        awaitText("subscriptionName", SETTINGS.getProperty("subscription"));
        type("emailAddress", "jo@mail.example");
        // Under Locale.ENGLISH the send must end in the error text, and the button must be enabled
        // again for a retry; the finally block sets Locale.UK back.
        Locale.setDefault(Locale.ENGLISH);
        try {
            click("sendEmail");
            awaitText("messageLabel", "Error! Email not sent");
        } finally {
            Locale.setDefault(Locale.UK);
        }
        assertFalse(fx(() -> node("sendEmail").isDisabled()));
    }

    @Test
    void p4SynchDownloadsANewerClient() throws Exception {
        StandIns.register();
        Path served = Path.of("../stubs/run/PosApps-Client.jar");
        byte[] current = Files.readAllBytes(served);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "1.4.8");
        // The served jar is kept in memory and replaced by an empty jar whose manifest gives
        // Implementation-Version 1.4.8. The local client is deleted, so it must be downloaded
        // again; the finally block writes the old jar back.
        new JarOutputStream(Files.newOutputStream(served), manifest).close();
        Path client = Path.of(System.getProperty("user.home"), ".posapps/lib/PosApps-Client.jar");
        Files.createDirectories(client.getParent());
        Files.deleteIfExists(client);
        try {
            Till.main(new String[] {"screen", "Synch"});
            click("synchImage");
            // Polls up to 100 times at 100 ms, about 10 s, for the bar to reach 1; the byte
            // comparison then shows whether the download is complete.
            for (int tries = 0; tries < 100 && fx(() -> ((ProgressBar) node("progressBar")).getProgress()) < 1; tries++) {
                Thread.sleep(100);
            }
            assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(client));
        } finally {
            Files.write(served, current);
        }
    }

    @Test
    void p5DejavooSale() throws Exception {
        StandIns.register();
        int mark = mark();
        Till.main(new String[] {"pay", "Dejavoo", "12.50"});
        awaitText("label", "Approved");
        await(mark, "sales", sale -> "dejavoo".equals(text(sale, "cardServiceProvider")));
    }

    @Test
    void p5p7p9NothingToPayIsSaid() throws Exception {
        StandIns.register();
        // A zero amount must be refused with the same text on each terminal; after the last one,
        // the window has to close by itself.
        for (String terminal : new String[] {"Dejavoo", "Vantiv", "PaymentSense"}) {
            closeWindows();
            Till.main(new String[] {"pay", terminal, "0"});
            awaitText("label", "No amount to pay");
        }
        awaitClosed();
    }

    @Test
    void anUnknownScreenIsNotShown() throws Exception {
        // A name with no loaded screen makes setScreen return false.
        assertFalse(fx(() -> new ScreenPane().setScreen("Unknown")));
    }

    @Test
    void p6DejavooSettingsThenThePayment() throws Exception {
        // Dejavoo and Vantiv are pointed at TERMINAL + "/spin", and PaymentSense at TERMINAL
        // itself; each expects its own success text.
        configureThenPay("Dejavoo", "DejavooConfig", TERMINAL + "/spin", "Approved");
    }

    @Test
    void p7VantivRefund() throws Exception {
        StandIns.register();
        int mark = mark();
        // A negative amount is a refund, and the request to the terminal carries the amount
        // without its sign.
        Till.main(new String[] {"pay", "Vantiv", "-12.50"});
        awaitText("label", "Approved");
        await(mark, "terminal", refund -> text(refund, "request").contains("<Amount>12.50</Amount>"));
    }

    @Test
    void p8VantivSettingsThenThePayment() throws Exception {
        configureThenPay("Vantiv", "VantivConfig", TERMINAL + "/spin", "Approved");
    }

    @Test
    void p9PaymentSenseAsksAboutTheSignature() throws Exception {
        StandIns.register();
        Till.main(new String[] {"pay", "PaymentSense", "5.11"});
        awaitText("questionLabel", "Does signature match?");
        click("questionYes");
        awaitText("label", "SUCCESSFUL");
    }

    @Test
    void p10PaymentSenseSettingsThenThePayment() throws Exception {
        configureThenPay("PaymentSense", "PaymentSenseConfig", TERMINAL, "SUCCESSFUL");
    }

    @Test
    void p11PaymentSenseEndOfDayClosesTheWindow() throws Exception {
        StandIns.register();
        int mark = mark();
        Till.main(new String[] {"eod", "PaymentSense"});
        awaitText("label", "EOD Successful!");
        // String.valueOf turns a missing body into "null", so contains is never called on null.
        await(mark, "terminal", report -> String.valueOf(text(report, "body")).contains("END_OF_DAY"));
        awaitClosed();
    }

    /** Pays with no terminal settings, follows the link, saves the settings and sees the payment run. */
    private static void configureThenPay(String terminal, String settings, String address, String result) throws Exception {
        StandIns.register(false);
        Till.main(new String[] {"pay", terminal, "3.50"});
        awaitText("label", NOT_CONFIGURED);
        click("label");
        awaitNode("registerId");
        type("terminalAddress", address);
        type("authKey", SETTINGS.getProperty("terminal-auth-key"));
        type("registerId", SETTINGS.getProperty("terminal-register-id"));
        click("save");
        awaitText("label", result);
        // A null lookup means the settings screen has left the dialog once saving started the
        // payment.
        assertEquals(null, fx(() -> node("terminalAddress")), "the settings screen is gone");
    }

    /** Waits up to 6 s for the posApps window to close. */
    private static void awaitClosed() throws Exception {
        for (int tries = 0; tries < 60 && dialog() != null; tries++) {
            Thread.sleep(100);
        }
        assertEquals(null, dialog(), "the window closes");
    }

    private static JDialog dialog() {
        for (Window window : Window.getWindows()) {
            // Only a showing JDialog titled "posApps" counts, so disposed or hidden dialogs are
            // ignored.
            if (window instanceof JDialog && window.isShowing() && "posApps".equals(((JDialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /** The node with this fx:id, or the button with this text, on the shown screen, or null; on the FX thread. */
    private static Node node(String id) {
        JDialog dialog = dialog();
        // The dialog's content pane holds the JFXPanel as its first component, and its scene stays
        // null until one is set.
        Scene scene = dialog == null ? null : ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
        // An fx:id match wins. Otherwise the first node with style class "button" whose text
        // equals id is taken, which is how "Log in" and "Update" are found.
        if (scene == null || scene.lookup("#" + id) != null) {
            return scene == null ? null : scene.lookup("#" + id);
        }
        return scene.getRoot().lookupAll(".button").stream().filter(button -> id.equals(((Labeled) button).getText())).findFirst().orElse(null);
    }

    private static <T> T fx(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<T>(action);
        Platform.runLater(task);
        // Waits at most 10 s. A timeout throws TimeoutException, and an exception inside the
        // action comes back as ExecutionException; either one fails the test.
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Waits up to 20 s for the node to show the text. */
    private static void awaitText(String id, String expected) throws Exception {
        String shown = null;
        // Polls up to 200 times at 100 ms; a node that is neither Labeled nor a text input reads
        // as null. The final assert reports the last text seen, under the node's id.
        for (int tries = 0; tries < 200; tries++) {
            shown = fx(() -> {
                Node node = node(id);
                return node instanceof Labeled ? ((Labeled) node).getText()
                        : node instanceof TextInputControl ? ((TextInputControl) node).getText() : null;
            });
            if (expected.equals(shown)) {
                return;
            }
            Thread.sleep(100);
        }
        assertEquals(expected, shown, id);
    }

    private static void type(String id, String text) throws Exception {
        awaitNode(id);
        fx(() -> {
            ((TextInputControl) node(id)).setText(text);
            return null;
        });
    }

    /** Clicks the node: its mouse handlers, and a button's action. */
    private static void click(String id) throws Exception {
        awaitNode(id);
        fx(() -> {
            Node node = node(id);
            // A primary MOUSE_CLICKED with one click reaches the mouse handlers on labels and
            // images such as "label" and "synchImage". Buttons are then also fired, so their
            // action handlers run.
            Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, true, null));
            if (node instanceof ButtonBase) {
                ((ButtonBase) node).fire();
            }
            return null;
        });
    }

    private static void awaitNode(String id) throws Exception {
        // Gives up silently after 200 tries; the caller's own lookup then gets null and fails
        // there.
        for (int tries = 0; tries < 200 && fx(() -> node(id)) == null; tries++) {
            Thread.sleep(100);
        }
    }
}
