package uk.co.gallenix.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.gallenix.StandIns.await;
import static uk.co.gallenix.StandIns.mark;
import static uk.co.gallenix.StandIns.text;

import com.google.gson.JsonObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import uk.co.gallenix.PosApps;
import uk.co.gallenix.StandIns;
import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.common.Utilities;
import uk.co.gallenix.controller.PosAppsProperties;
import uk.co.gallenix.customer.inbound.CustomerServiceInbound;
import uk.co.gallenix.domain.Customer;

class CustomersTest {

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * eight-character id.
     */
    private final String run = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Used both to update customers and to read the results back by e-mail.
     */
    private final CustomerDao customers = new CustomerDaoJDBC();

    @BeforeAll
    static void register() {
        StandIns.register();
    }

    @Test
    void tillChangesReachTheCustomerApi() throws Throwable {
        String email = "ann." + run + "@mail.example";
        int mark = mark();
        PosApps.createCustomer("tillA", row("Ann", "Lee", email));
        PosApps.updateCustomer("tillA", row("Anne", "Lee", email));
        PosApps.deleteCustomer("tillA", row("Anne", "Lee", email));
        // Each await rescans from the same mark, so the three requests may all be logged before
        // the first await runs.
        await(mark, "customers", request -> "POST".equals(text(request, "method")) && "tillA".equals(text(request, "device"))
                && request.getAsJsonObject("customer").get("firstName").getAsString().equals("Ann"));
        await(mark, "customers", request -> "PUT".equals(text(request, "method"))
                && request.getAsJsonObject("customer").get("firstName").getAsString().equals("Anne"));
        JsonObject delete = await(mark, "customers", request -> "DELETE".equals(text(request, "method"))).get(0);
        assertEquals("dev.vendor.example", text(delete, "host"));
    }

    /** One device's created, updated and deleted customers reach another device's DB, even after the API failed. */
    @Test
    void inboundCycleAppliesOtherDevicesChanges() throws Throwable {
        // A device name unique to this run, so the API has no earlier history for it.
        String tillB = "tillB-" + run;
        String created = "new." + run + "@mail.example";
        String updated = "upd." + run + "@mail.example";
        String deleted = "del." + run + "@mail.example";
        // These rows exist locally before the cycle, so the cycle must change one existing row and
        // remove another, not only insert.
        insert("Old", "Name", updated);
        insert("Gone", "Soon", deleted);
        CustomerServiceInbound inbound = new CustomerServiceInbound(tillB);
        // This first poll has to happen before tillA makes its changes below, and it must return
        // nothing at this point.
        assertEquals(0, inbound.getCustomerUpdates(tillB).size(), "tillB is known to the API from now on");

        PosApps.createCustomer("tillA", row("Cara", "New", created));
        PosApps.updateCustomer("tillA", row("Una", "Updated", updated));
        // The customer is created through the API before it is deleted, so the delete refers to a
        // customer the API knows.
        PosApps.createCustomer("tillA", row("Gone", "Soon", deleted));
        PosApps.deleteCustomer("tillA", row("Gone", "Soon", deleted));

        // Saving a wrong password makes the API refuse the polling thread until the correct
        // settings are saved again.
        PosAppsProperties.setPassword(Utilities.encrypt("wrong"));
        PosAppsProperties.setProperties();
        Thread polling = new Thread(inbound);
        polling.start();
        try {
            Thread.sleep(2000);
            // After two seconds of refusals the thread must still be running, and, checked next,
            // nothing may have been applied yet.
            assertTrue(polling.isAlive(), "the API refusing does not stop the updates");
            assertNull(customers.getCustomerByEmail(created));
            // Saving the correct settings again lets the thread that is already running succeed,
            // with no restart.
            StandIns.register();
            // Polls for up to 20 s until the created row appears; the extra second afterwards
            // gives time for the updated and deleted rows to be applied too.
            for (int tries = 0; tries < 200 && customers.getCustomerByEmail(created) == null; tries++) {
                Thread.sleep(100);
            }
            Thread.sleep(1000);
        } finally {
            // Set in finally so the polling thread stops even when an assertion above failed.
            inbound.setStop(inbound.getSTOP_SIGNAL());
        }
        assertEquals("Cara", customers.getCustomerByEmail(created).getFirstname());
        assertEquals("Una", customers.getCustomerByEmail(updated).getFirstname());
        assertEquals("Updated", customers.getCustomerByEmail(updated).getLastname());
        // Reads the NAME column with plain SQL to check that it was rebuilt as first name, a space
        // and last name, and not only the separate columns the DAO returns.
        assertEquals("Una Updated", name(updated));
        assertNull(customers.getCustomerByEmail(deleted));
    }

    /** An update finds the customer by e-mail, whoever sent it, and no call leaves its connection open. */
    @Test
    void updatesFindTheCustomerByEmailAndCloseTheirConnections() throws Exception {
        String email = "ola." + run + "@mail.example";
        insert("Ola", "Old", email);
        Customer customer = new Customer();
        customer.setFirstName("Ola");
        customer.setLastName("New");
        customer.setEmailAddress(email);
        // The user name matches no row, so the update has to find the customer by e-mail alone.
        customer.setUserName("till@shop.example");
        // The server-wide count of connected threads, taken before the loop as a baseline.
        int connections = connections();
        for (int i = 0; i < 20; i++) {
            assertTrue(customers.updateCustomer(customer));
        }
        assertEquals("New", customers.getCustomerByEmail(email).getLastname());
        // 20 updates adding fewer than 5 connections shows that the updates do not each leave one
        // open; the margin allows for other clients.
        assertTrue(connections() < connections + 5, "connections are closed");
    }

    private static int connections() throws Exception {
        // Each count opens its own connection, which it also counts, so the one extra connection
        // appears in both the baseline and the later reading.
        try (Connection connection = DriverManager.getConnection(AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword);
             ResultSet rs = connection.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'")) {
            rs.next();
            // SHOW STATUS returns a name and a value; the second column holds the count.
            return rs.getInt(2);
        }
    }

    private static Object[] row(String first, String last, String email) {
        // The same 16-column layout UtilitiesTest uses, with index 0 a new id and every column not
        // set here left null.
        Object[] row = new Object[16];
        row[0] = UUID.randomUUID().toString();
        // Index 2 is set to the e-mail, as insert below does for SEARCHKEY.
        row[2] = email;
        row[3] = first + " " + last;
        row[13] = first;
        row[14] = last;
        row[15] = email;
        return row;
    }

    private static String name(String email) throws Exception {
        try (Connection connection = DriverManager.getConnection(AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword);
             PreparedStatement select = connection.prepareStatement("SELECT NAME FROM customers WHERE EMAIL = ?")) {
            select.setString(1, email);
            ResultSet rs = select.executeQuery();
            // If no customer has that e-mail, next returns false and getString throws.
            rs.next();
            return rs.getString(1);
        }
    }

    private static void insert(String first, String last, String email) throws Exception {
        // Writes straight to the table, without the DAO or the API, so the API has no record of
        // these customers.
        try (Connection connection = DriverManager.getConnection(AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword);
             PreparedStatement insert = connection.prepareStatement(
                     "INSERT INTO customers (ID, SEARCHKEY, NAME, FIRSTNAME, LASTNAME, EMAIL) VALUES (?, ?, ?, ?, ?, ?)")) {
            insert.setString(1, UUID.randomUUID().toString());
            insert.setString(2, email);
            insert.setString(3, first + " " + last);
            insert.setString(4, first);
            insert.setString(5, last);
            insert.setString(6, email);
            insert.executeUpdate();
        }
    }
}
