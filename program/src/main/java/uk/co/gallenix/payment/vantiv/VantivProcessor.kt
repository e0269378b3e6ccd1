/*
 * Runs one card transaction against the payment terminal for the amount held in the application
 * context: a positive amount becomes a sale, a negative one a refund, and zero does nothing. Each
 * path builds an XML request, sends it to the configured terminal address, parses the reply into
 * response and sets paymentComplete. Callers must call processPayment first and read response only
 * when paymentComplete is true, because response is lateinit and reading it before any assignment
 * throws. A success code of "0" also starts a background thread that reports the amount to the
 * services backend.
 */
package uk.co.gallenix.payment.vantiv

import java.util.UUID
import kotlin.math.absoluteValue

import uk.co.gallenix.http.ClientFactory
import uk.co.gallenix.common.AppContext
import uk.co.gallenix.controller.PosAppsProperties

object VantivProcessor {

    val CARD_SERVICE_PROVIDER:String = "cardServiceProvider"
    val VANTIV:String = "vantiv"
    val AMOUNT:String = "amount"
    val SYSTEM_USER_EMAIL:String = "systemUserEmail"
    val CREDIT_CARD_SALE:String = "/creditcardsale"
    val TERMINAL_TRANSACTION:String = "TerminalTransaction"
    val AUTH_KEY = PosAppsProperties.getAuthKey()
    val REGISTER_ID = PosAppsProperties.getRegisterId()
    var amount: Double = 0.0
    lateinit var response: VantivResponse
    var paymentComplete:Boolean = false

    fun processPayment() {

        // The flag is reset first so that a zero amount, which calls neither branch, reads as
        // incomplete rather than reusing an earlier result.
        paymentComplete = false
        amount = AppContext.cardPaymentAmount
        if(amount > 0)processSale()
        else if(amount < 0) processRefund()
    }

    fun processSale() {

        val clientReference: UUID = UUID.randomUUID()

        val requestString: String = """
            <request>
                <PaymentType>Credit</PaymentType>
                <TransType>Sale</TransType>
                <Amount>${amount.format(2)}</Amount>
                <Tip>0.00</Tip>
                <Frequency>OneTime</Frequency>
                <InvNum></InvNum>
                <RefId>${clientReference}</RefId>
                <RegisterId>${REGISTER_ID}</RegisterId>
                <AuthKey>${AUTH_KEY}</AuthKey>
                <PrintReceipt>No</PrintReceipt>
            </request>
            """

        val client = ClientFactory.client()
        val terminal = client.resource(PosAppsProperties.getPaymentTerminalAddress())
        // The auth key is masked before logging
        println("SALE - Request to PED terminal: " + requestString.replace("<AuthKey>" + AUTH_KEY + "</AuthKey>", "<AuthKey>***</AuthKey>"))
        // The XML goes out as the TerminalTransaction query parameter of a GET, and the reply body
        // is read as a string and handed to the translator.
        response = VantivTranslator.translateResponse(terminal.queryParam(TERMINAL_TRANSACTION,requestString).get(String::class.java))
        println("SALE - Response from PED terminal: " + response)
        if(response.success == "0") {
            TransactionLogger().start()
        }
        paymentComplete = true
    }

    fun processRefund() {

        val clientReference: UUID = UUID.randomUUID()

        val requestString: String = """
            <request>
                <PaymentType>Credit</PaymentType>
                <TransType>Return</TransType>
                <Amount>${amount.absoluteValue.format(2)}</Amount>
                <Tip>0.00</Tip>
                <Frequency>OneTime</Frequency>
                <InvNum></InvNum>
                <RefId>${clientReference}</RefId>
                <RegisterId>${REGISTER_ID}</RegisterId>
                <AuthKey>${AUTH_KEY}</AuthKey>
                <PrintReceipt>No</PrintReceipt>
            </request>
            """

        val client = ClientFactory.client()
        val terminal = client.resource(PosAppsProperties.getPaymentTerminalAddress())
        // The auth key is masked before logging
        println("REFUND - Request to PED terminal: " + requestString.replace("<AuthKey>" + AUTH_KEY + "</AuthKey>", "<AuthKey>***</AuthKey>"))
        response = VantivTranslator.translateResponse(terminal.queryParam(TERMINAL_TRANSACTION,requestString).get(String::class.java))
        println("REFUND - Response from PED terminal: " + response)
        if(response.success == "0") {
            TransactionLogger().start()
        }
        paymentComplete = true
    }

    /**
     * Formats with the given number of decimal places, rounding as needed; for example, 12.5 with
     * 2 digits gives 12.50.
     */
    fun Double.format(digits:Int) : String {
        return String.format("%." + digits + "f",this)
    }

    // Reports a successful card transaction to the services backend
    class TransactionLogger: Thread() {

        override public fun run() {

            val client = ClientFactory.client()
            val webResource = client.resource("https://services.example/services" + CREDIT_CARD_SALE)
            // The provider, the amount as Double.toString and the logged-in user email are sent as
            // query parameters on a POST. A refund therefore reports a negative value such as
            // -3.2, and the response is not read.
            webResource.queryParam(CARD_SERVICE_PROVIDER, VANTIV)
                    .queryParam(AMOUNT, amount.toString())
                    .queryParam(SYSTEM_USER_EMAIL, PosAppsProperties.getUserName()).post()
        }
    }
}
