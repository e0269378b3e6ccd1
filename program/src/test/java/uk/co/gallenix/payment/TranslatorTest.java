/*
 * Checks that the two XML terminal translators turn response text into response objects, for an
 * approval, a refusal and text that is not a response at all.
 */
package uk.co.gallenix.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import uk.co.gallenix.payment.dejavoo.DejavooResponse;
import uk.co.gallenix.payment.dejavoo.DejavooTranslator;
import uk.co.gallenix.payment.vantiv.VantivResponse;
import uk.co.gallenix.payment.vantiv.VantivTranslator;

class TranslatorTest {

    @Test
    void readsApprovedAndRefusedAnswers() {
        // The response may sit inside an extra wrapping element; card type, CVM and the last four
        // digits come from inside ExtData, and ExtData is also kept whole as the last field.
        DejavooResponse approved = DejavooTranslator.INSTANCE.translateResponse("<xmp><response>"
                + "<RefId>r1</RefId><ResultCode>0</ResultCode><RespMSG>APPROVAL</RespMSG><Message>Approved</Message>"
                + "<AuthCode>A1B2C3</AuthCode><PNRef>000123</PNRef>"
                + "<ExtData>Amount=12.50,CardType=VISA,CVM=PIN,AcntLast4=1111</ExtData></response></xmp>");
        assertEquals(new DejavooResponse("0", "VISA", "PIN", "A1B2C3", "000123", "Approved", "1111",
                "Amount=12.50,CardType=VISA,CVM=PIN,AcntLast4=1111"), approved);

        DejavooResponse refused = DejavooTranslator.INSTANCE.translateResponse(
                "<response><ResultCode>2</ResultCode><RespMSG>Invalid amount</RespMSG></response>");
        assertEquals("2", refused.getSuccess());
        assertEquals("Invalid amount", refused.getMessage());
        // A missing AuthCode gives an empty string, not null.
        assertEquals("", refused.getAuthCode());

        assertEquals(new VantivResponse("1", "Declined"), VantivTranslator.INSTANCE.translateResponse(
                "<response><ResultCode>1</ResultCode><Message>Declined</Message></response>"));
        // Plain text, not XML, throws instead of giving an empty response.
        assertThrows(Exception.class, () -> VantivTranslator.INSTANCE.translateResponse("Service Unavailable"));
    }
}
