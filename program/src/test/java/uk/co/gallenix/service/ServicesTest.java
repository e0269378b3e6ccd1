package uk.co.gallenix.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static uk.co.gallenix.StandIns.SETTINGS;
import static uk.co.gallenix.StandIns.await;
import static uk.co.gallenix.StandIns.mark;
import static uk.co.gallenix.StandIns.text;

import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import uk.co.gallenix.domain.ReceiptProduct;
import uk.co.gallenix.domain.Subscription;

class ServicesTest {

    private final String account = SETTINGS.getProperty("account");
    private final String password = SETTINGS.getProperty("password");

    @Test
    void uploadsAReceiptWithItsProductsAndCountsIt() throws Exception {
        File receipt = Files.createTempFile("receipt", ".png").toFile();
        Files.write(receipt.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10});
        // Read before the upload, so the check below is that the count rose by exactly one,
        // whatever earlier runs sent.
        double sent = DefaultService.getSubscription(account, password).getEmailsSent();
        int mark = mark();

        String id = new DefaultService().uploadFile(receipt, "jane.doe@mail.example", account, "stored");
        // The returned id ties together the upload, its log entry and the products saved next.
        JsonObject upload = await(mark, "receipts", request -> id.equals(text(request, "receiptId"))).get(0);
        assertEquals("jane.doe@mail.example", text(upload, "email"));
        assertArrayEquals(Files.readAllBytes(receipt.toPath()), Files.readAllBytes(Path.of(text(upload, "file"))));
        Subscription subscription = DefaultService.getSubscription(account, password);
        assertEquals(SETTINGS.getProperty("subscription"), subscription.getName());
        assertEquals(sent + 1, subscription.getEmailsSent());

        ReceiptProduct product = new ReceiptProduct();
        product.setName("Coffee");
        product.setReceiptEmailId(id);
        new DefaultService().saveReceiptProducts(List.of(product));
        await(mark, "receipts", request -> request.has("products")
                && request.toString().contains("\"receiptEmailId\":\"" + id + "\""));

        // With a different account the service refuses, and uploadFile returns an empty string
        // instead of throwing.
        assertEquals("", new DefaultService().uploadFile(receipt, "jane.doe@mail.example", "someone@else.example", "stored"),
                "no receipt id when the service refuses");
        // A wrong password in the subscription call throws instead.
        assertThrows(Exception.class, () -> DefaultService.getSubscription(account, "wrong"));
    }

    @Test
    void knowsTheCurrentClientApplication() {
        assertEquals("1.4.7", new ClientApplicationProvider().getClientApplication().getAppVersion());
    }
}
