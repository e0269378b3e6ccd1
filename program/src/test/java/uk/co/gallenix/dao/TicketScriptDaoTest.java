/*
 * Checks that the receipt script can be installed and then detected, and that the default script
 * is put back even when a check fails.
 */
package uk.co.gallenix.dao;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import uk.co.gallenix.StandIns;

class TicketScriptDaoTest {

    @Test
    void installsAndDetectsTheReceiptScript() {
        StandIns.register();
        ReceiptSettings settings = new TicketScriptDao();
        try {
            assertTrue(settings.installPosAppsScript());
            assertTrue(settings.isInstalled());
        } finally {
            // Runs in finally so the shared database is left with the default script; after that,
            // isInstalled must report false.
            assertTrue(settings.installDefaultScript());
        }
        assertFalse(settings.isInstalled());
    }
}
