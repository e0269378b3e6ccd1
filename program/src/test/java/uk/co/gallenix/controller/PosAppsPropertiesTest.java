/*
 * Checks that settings reach the configured file only when setProperties is called, that the
 * getters then return the saved values, and that a key written straight into the file is read back
 * as well.
 */
package uk.co.gallenix.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class PosAppsPropertiesTest {

    @Test
    void savedSettingsAreWhatTheGettersRead() throws Exception {
        // A new temporary directory, so isPresent starts out false and the user's own settings
        // file is not touched.
        File file = new File(Files.createTempDirectory("posapps").toFile(), "PosApps.properties");
        PosAppsProperties.setFileName(file.getPath());
        PosAppsProperties.getProperties().clear();
        assertFalse(PosAppsProperties.isPresent());

        PosAppsProperties.setUserName("till@shop.example");
        PosAppsProperties.setPassword("stored");
        PosAppsProperties.setPsAuthKey("ps-key");
        PosAppsProperties.setPsRegisterId("T-1");
        // The setter only stages the key; the getter reads saved settings, so before setProperties
        // it returns null.
        assertEquals(null, PosAppsProperties.getPsAuthKey(), "nothing is read before it is saved");
        PosAppsProperties.setProperties();
        // The hide-payment-processing flag reads false when it was never set.
        assertFalse(PosAppsProperties.hidePaymentProcessing());

        PosAppsProperties.setHidePaymentProcessing(true);
        PosAppsProperties.setProperties();

        // Loading the file separately shows the flag was written as the string true.
        Properties saved = new Properties();
        saved.load(new FileInputStream(file));
        assertEquals("true", saved.getProperty("hide-payment-processing"));
        assertTrue(PosAppsProperties.hidePaymentProcessing());
        assertEquals("ps-key", PosAppsProperties.getPsAuthKey());
        assertEquals("T-1", PosAppsProperties.getPsRegisterId());
        assertEquals("till@shop.example", PosAppsProperties.getUserName());

        // The key is written into the file without going through PosAppsProperties, so a matching
        // getter result shows the getter reads the file rather than a copy made at save time.
        saved.setProperty("HandpointSharedSecret", "hp-secret");
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved.store(out, null);
        }
        assertEquals("hp-secret", PosAppsProperties.getHandPointSharedSecret(), "read from the file");
    }
}
