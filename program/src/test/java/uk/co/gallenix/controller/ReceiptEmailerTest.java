package uk.co.gallenix.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import uk.co.gallenix.common.AppContext;

/** Needs a display: the e-mailer asks for the address in a dialog. */
class ReceiptEmailerTest {

    @Test
    void uploadsTheReceiptToTheAddressTyped() throws Exception {
        TicketInfo ticket = new TicketInfo();
        ticket.addLine(new TicketLineInfo("p1", "Tea", 1, 1.5, 0.2));
        Files.deleteIfExists(AppContext.RECEIPT_FILE.toPath());
        int mark = mark();
        Thread emailer = new Thread(() -> new ReceiptEmailer(ticket));
        emailer.start();
        JDialog dialog = null;
        for (int tries = 0; tries < 100 && dialog == null; tries++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JDialog) window;
                }
            }
        }
        JDialog asking = dialog;
        SwingUtilities.invokeAndWait(() -> {
            find(asking, JTextField.class).setText("sam@mail.example");
            find(asking, JButton.class).doClick();
        });
        emailer.join(10000);
        JsonObject received = await(mark, "receipts", request -> "sam@mail.example".equals(text(request, "email"))).get(0);
        assertTrue(AppContext.RECEIPT_FILE.exists());
        assertArrayEquals(Files.readAllBytes(AppContext.RECEIPT_FILE.toPath()), Files.readAllBytes(Path.of(text(received, "file"))));
    }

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
