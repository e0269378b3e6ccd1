package uk.co.gallenix.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.gallenix.StandIns.await;
import static uk.co.gallenix.StandIns.mark;
import static uk.co.gallenix.StandIns.text;

import com.google.gson.JsonObject;
import com.openbravo.pos.ticket.TicketInfo;
import com.openbravo.pos.ticket.TicketLineInfo;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import uk.co.gallenix.common.AppContext;

/** Needs a display: the e-mailer asks for the address in a dialog. */
class ReceiptEmailerTest {

    @Test
    void uploadsTheReceiptToTheAddressTyped() throws Exception {
        // Deleting the receipt first means the exists check below proves that this run wrote it.
        Files.deleteIfExists(AppContext.RECEIPT_FILE.toPath());
        // Taken before the e-mailer starts, so its upload is logged after the mark.
        int mark = mark();
        Thread emailer = emailer("sam@mail.example");
        // Waits at most 10 s; if the e-mailer is still running, that alone does not fail the test,
        // and await below decides.
        emailer.join(10000);
        JsonObject received = await(mark, "receipts", request -> "sam@mail.example".equals(text(request, "email"))).get(0);
        assertTrue(AppContext.RECEIPT_FILE.exists());
        assertArrayEquals(Files.readAllBytes(AppContext.RECEIPT_FILE.toPath()), Files.readAllBytes(Path.of(text(received, "file"))));
    }

    /** The receipts DB is a setting; when the ticket can't be printed, no older receipt is sent. */
    @Test
    void aReceiptThatCannotBePrintedIsNotSent() throws Exception {
        // A wrong receipt DB password makes printing fail; it is removed in finally because the
        // properties are static and shared with later tests.
        PosAppsProperties.getProperties().setProperty("receipt-db-password", "wrong");
        try {
            int mark = mark();
            Thread emailer = emailer("ivy@mail.example");
            // The address prompt has already been answered inside emailer, so the dialog showing
            // now is the error message.
            JOptionPane message = find(dialog(), JOptionPane.class);
            assertTrue(String.valueOf(message.getMessage()).startsWith("Receipt not sent! It could not be printed"));
            JDialog shown = dialog();
            // Clicking the message's button on the event thread closes it, so the e-mailer thread
            // can finish.
            SwingUtilities.invokeAndWait(() -> find(shown, JButton.class).doClick());
            emailer.join(10000);
            // Reads the log directly instead of calling await, because the check is that no line
            // since the mark names the address, and await would wait 10 s and then throw.
            List<String> lines = Files.readAllLines(Path.of("../stubs/run/received.jsonl"));
            assertFalse(lines.subList(mark, lines.size()).stream().anyMatch(line -> line.contains("ivy@mail.example")));
        } finally {
            PosAppsProperties.getProperties().remove("receipt-db-password");
        }
    }

    /** Starts the e-mailer on a one-line ticket and types the address it asks for. */
    private static Thread emailer(String address) throws Exception {
        TicketInfo ticket = new TicketInfo();
        ticket.addLine(new TicketLineInfo("p1", "Tea", 1, 1.5, 0.2));
        // The constructor alone runs the whole flow, modal dialogs included, so it runs on its own
        // thread, off both the test thread and the event thread that the clicks need.
        Thread emailer = new Thread(() -> new ReceiptEmailer(ticket));
        emailer.start();
        JDialog asking = dialog();
        // Components are changed only on the event dispatch thread; invokeAndWait returns after
        // the text is set and the click is done.
        SwingUtilities.invokeAndWait(() -> {
            find(asking, JTextField.class).setText(address);
            find(asking, JButton.class).doClick();
        });
        return emailer;
    }

    /** Waits up to 10 s for a dialog to show. */
    private static JDialog dialog() throws InterruptedException {
        // 100 tries 100 ms apart; it returns the first JDialog that is showing, or null after
        // about 10 s, in which case the later find throws NullPointerException.
        for (int tries = 0; tries < 100; tries++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Depth-first search through nested containers that returns the first component of the type,
     * or null; the first JButton found is the one clicked, so the dialog's layout decides which
     * button is pressed.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
