/*
 * Tests the shared helpers directly: the password encryption round trip, e-mail address
 * validation, mapping a till customer row to a Customer, and drawing a ticket to the receipt image
 * file.
 */
package uk.co.gallenix.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openbravo.pos.ticket.TicketInfo;
import com.openbravo.pos.ticket.TicketLineInfo;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import uk.co.gallenix.domain.Customer;

class UtilitiesTest {

    @Test
    void storedPasswordDecryptsBackAndNothingElseDoes() {
        String stored = Utilities.encrypt("s3cret £ pass");
        assertNotEquals("s3cret £ pass", stored);
        // Encrypting the same text twice gives different strings, so a stored value cannot be
        // checked by encrypting again; only decrypt recovers the text.
        assertNotEquals(stored, Utilities.encrypt("s3cret £ pass"));
        assertEquals("s3cret £ pass", Utilities.decrypt(stored));
        // Null passes through as null instead of throwing.
        assertNull(Utilities.decrypt(null));
        // Text that encrypt did not produce throws IllegalArgumentException, in both forms tried
        // here, instead of returning some other string.
        assertThrows(IllegalArgumentException.class, () -> Utilities.decrypt("plain text"));
        assertThrows(IllegalArgumentException.class, () -> Utilities.decrypt("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
    }

    @Test
    void acceptsOnlyWholeEmailAddresses() {
        // Valid addresses may contain an apostrophe, a plus sign and a domain with several parts.
        for (String good : new String[] {"jane.doe@mail.example", "o'neil+till@shop.co.uk"}) {
            assertTrue(Utilities.isValidEmailAddress(good), good);
        }
        // Rejected: an empty string, no at sign, an empty local part or domain, a domain without a
        // dot, a space, and a doubled at sign.
        for (String bad : new String[] {"", "jane", "jane@", "@mail.example", "jane@mail", "jane doe@mail.example", "jane@@mail.example"}) {
            assertFalse(Utilities.isValidEmailAddress(bad), bad);
        }
    }

    @Test
    void mapsTheTillsCustomerRow() {
        // A 16-column row: 13 is the first name, 14 the last name and 15 the e-mail; index 2 holds
        // a different value from the e-mail.
        Object[] row = {"c1", null, "jdoe", "Jane Doe", null, null, 0.0, null, null, null, null, null, null, "Jane", "Doe", "jane.doe@mail.example"};
        Customer customer = Utilities.toPosAppsCustomer(row);
        assertEquals("Jane", customer.getFirstName());
        assertEquals("Doe", customer.getLastName());
        assertEquals("jane.doe@mail.example", customer.getEmailAddress());
        // The user name is taken from the e-mail column, not from the value at index 2.
        assertEquals("jane.doe@mail.example", customer.getUserName());
    }

    @Test
    void printsOneRowPerTicketLineAndTheTotal() throws Exception {
        TicketInfo ticket = new TicketInfo();
        ticket.addLine(new TicketLineInfo("p1", "Coffee", 2, 1.25, 0.2));
        ticket.addLine(new TicketLineInfo("p2", "Cake", 1, 2.50, 0.0));
        AppContext.RECEIPT_FILE.delete();
        Utilities.printTicket(ticket);
        BufferedImage image = ImageIO.read(AppContext.RECEIPT_FILE);
        // Two ticket lines give an image exactly five rows of 22 pixels tall.
        assertEquals(5 * 22, image.getHeight());
        // Compares the top-left background pixel with one 12 px in from the right edge and 4 px
        // above the bottom of the first row; equal colours would mean nothing was drawn in the
        // value column.
        assertNotEquals(image.getRGB(0, 0), image.getRGB(image.getWidth() - 12, 22 - 4), "the value column is drawn");
    }
}
