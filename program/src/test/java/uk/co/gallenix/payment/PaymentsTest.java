package uk.co.gallenix.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.gallenix.StandIns.await;
import static uk.co.gallenix.StandIns.mark;
import static uk.co.gallenix.StandIns.text;

import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import uk.co.gallenix.StandIns;
import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.controller.PosAppsProperties;
import uk.co.gallenix.payment.dejavoo.DejavooProcessor;
import uk.co.gallenix.payment.paymentsense.PaymentSenseProcessor;
import uk.co.gallenix.payment.vantiv.VantivProcessor;

/** Each terminal's sale and refund against the terminal stand-in (pence .33 declines). */
class PaymentsTest {

    @BeforeAll
    static void register() {
        StandIns.register();
    }

    @Test
    void dejavooSellsRefundsAndReportsRefusals() throws Exception {
        int mark = mark();
        // Processors take the amount from this shared static field, not from an argument, so it is
        // set before every call.
        AppContext.cardPaymentAmount = 12.5;
        DejavooProcessor.INSTANCE.processPayment();
        // Code 0 means approved; the 5.33 payment below gets 1.
        assertEquals("0", DejavooProcessor.response.getSuccess());
        assertTrue(DejavooProcessor.INSTANCE.getPaymentComplete());
        // This sale report gives the amount as a decimal string, 12.5; the thread-based processor
        // below reports pence, 1250.
        await(mark, "sales", sale -> "service.example".equals(text(sale, "host"))
                && "dejavoo".equals(text(sale, "cardServiceProvider")) && "12.5".equals(text(sale, "amount")));

        AppContext.cardPaymentAmount = -7.25;
        DejavooProcessor.INSTANCE.processPayment();
        assertEquals("0", DejavooProcessor.response.getSuccess());
        // The refund goes out as TransType Return with the amount unsigned: -7.25 is sent as 7.25.
        await(mark, "terminal", request -> text(request, "request").contains("<TransType>Return</TransType>")
                && text(request, "request").contains("<Amount>7.25</Amount>"));

        AppContext.cardPaymentAmount = 5.33;
        DejavooProcessor.INSTANCE.processPayment();
        // 5.33 ends in 33 pence, so the terminal declines it.
        assertEquals("1", DejavooProcessor.response.getSuccess());
        assertEquals("Declined", DejavooProcessor.response.getMessage());
    }

    @Test
    void vantivSellsRefundsAndReportsRefusals() throws Exception {
        int mark = mark();
        AppContext.cardPaymentAmount = 20.0;
        VantivProcessor.INSTANCE.processPayment();
        assertEquals("0", VantivProcessor.response.getSuccess());
        await(mark, "sales", sale -> "services.example".equals(text(sale, "host"))
                && "vantiv".equals(text(sale, "cardServiceProvider")) && "20.0".equals(text(sale, "amount")));

        AppContext.cardPaymentAmount = -12.5;
        VantivProcessor.INSTANCE.processPayment();
        assertEquals("Approved", VantivProcessor.response.getMessage(), "a refund sends the amount without its sign");

        // Refunds ending in 33 pence are declined too: -1.33 gets code 1.
        AppContext.cardPaymentAmount = -1.33;
        VantivProcessor.INSTANCE.processPayment();
        assertEquals("1", VantivProcessor.response.getSuccess());
    }

    @Test
    void paymentSenseSellsAndRefunds() throws Exception {
        int mark = mark();
        // pay waits for the operator supplier to return true; () -> true returns true on the first
        // poll, so no prompt is awaited.
        assertEquals("SUCCESSFUL", pay(12.5, () -> true));
        // Reported in pence: 12.5 becomes 1250.
        await(mark, "sales", sale -> "shopdesk.example".equals(text(sale, "host"))
                && "PaymentSense".equals(text(sale, "cardServiceProvider")) && "1250".equals(text(sale, "amount")));

        assertEquals("SUCCESSFUL", pay(-3.07, () -> true));
        // String.valueOf turns a missing body into the string null, so the first check is false
        // instead of throwing; -3.07 must be sent as a REFUND of 307.
        await(mark, "terminal", request -> String.valueOf(text(request, "body")).contains("\"REFUND\"")
                && text(request, "body").contains("\"amount\": 307"));
        assertEquals("DECLINED", pay(8.33, () -> true));
    }

    @Test
    void paymentSenseAsksAboutSignaturesAndTimeOutsAndCancels() throws Exception {
        // Accepting the signature gives SUCCESSFUL and rejecting it gives VOID.
        assertEquals("SUCCESSFUL", signature(5.11, true));
        assertEquals("VOID", signature(6.11, false));

        int mark = mark();
        // The operator acts only once the shared result reads TIMED_OUT; pay returns that same
        // object, so it sees the operator's edit.
        assertEquals("SUCCESSFUL", pay(7.22, () -> {
            if (AppContext.paymentResult == null || !"TIMED_OUT".equals(AppContext.paymentResult.getTransactionResult())) {
                return false;
            }
            AppContext.paymentResult.setTransactionResult("SUCCESSFUL");
            return true;
        }), "the operator says the timed out payment went through");
        // The 7.22 payment must still appear in the sales log as 722 pence.
        await(mark, "sales", sale -> "722".equals(text(sale, "amount")));

        PaymentSenseProcessor cancelled = new PaymentSenseProcessor();
        // Cancels only once the terminal status is CARD_INSERTED, so the cancel reaches a
        // transaction already under way.
        assertEquals("CANCELLED", pay(cancelled, 9.0, () -> {
            if (!"CARD_INSERTED".equals(AppContext.P_S_PDQ_STATUS)) {
                return false;
            }
            cancelled.cancelTransaction();
            return true;
        }));
    }

    @Test
    void paymentSenseEndOfDayNeedsTheTerminalsKey() {
        assertNotNull(new PaymentSenseProcessor().endOfDay());
        PosAppsProperties.setPsAuthKey("wrong");
        PosAppsProperties.setProperties();
        try {
            assertNull(new PaymentSenseProcessor().endOfDay());
        } finally {
            // Registering again in finally puts the right key back for the other tests.
            StandIns.register();
        }
    }

    /** Pays an amount that asks whether the signature matches, and answers. */
    private static String signature(double amount, boolean matches) throws Exception {
        PaymentSenseProcessor processor = new PaymentSenseProcessor();
        return pay(processor, amount, () -> {
            if (!"SIGNATURE_VERIFICATION".equals(AppContext.P_S_PDQ_STATUS)) {
                return false;
            }
            processor.verifySignature(matches);
            return true;
        });
    }

    private static String pay(double amount, BooleanSupplier operator) throws Exception {
        return pay(new PaymentSenseProcessor(), amount, operator);
    }

    /** Runs the payment as the payment screen does, the operator acting once when it can. */
    private static String pay(PaymentSenseProcessor processor, double amount, BooleanSupplier operator) throws Exception {
        AppContext.cardPaymentAmount = amount;
        // Reset so that a completion left by an earlier payment cannot satisfy the check below.
        AppContext.paymentComplete = false;
        processor.start();
        boolean acted = false;
        // Up to 300 polls 50 ms apart, about 15 s, ending early when the processor thread
        // finishes.
        for (int tries = 0; tries < 300 && processor.isAlive(); tries++) {
            // Short-circuits, so once the operator has acted it is not called again and acts at
            // most once.
            acted = acted || operator.getAsBoolean();
            Thread.sleep(50);
        }
        processor.join(1000);
        // Fails if the thread ended before the operator's condition ever came up or without
        // marking the payment complete.
        assertTrue(acted && AppContext.paymentComplete, "the payment finished after the operator acted");
        return AppContext.paymentResult.getTransactionResult();
    }
}
