/*
 * Sends a card sale or refund to the payment terminal and keeps the outcome in shared object
 * state. processPayment clears paymentComplete, copies the amount from AppContext, and calls
 * processSale for a positive amount or processRefund for a negative one. Each builds an XML
 * request with a fresh RefId, sends it in a GET as the TerminalTransaction query parameter, and
 * parses the reply through DejavooTranslator into response. response is assigned before
 * paymentComplete becomes true.
 */
package uk.co.gallenix.payment.dejavoo

import java.util.UUID
import kotlin.math.absoluteValue
import uk.co.gallenix.http.ClientFactory
import uk.co.gallenix.common.AppContext
import uk.co.gallenix.controller.PosAppsProperties

object DejavooProcessor {
    val CARD_SERVICE_PROVIDER = "cardServiceProvider"
    val DEJAVOO = "dejavoo"
    val AMOUNT = "amount"
    val SYSTEM_USER_EMAIL = "systemUserEmail"
    val CREDIT_CARD_SALE = "/creditcardsale"
    val TERMINAL_TRANSACTION = "TerminalTransaction"

    /**
     * Both values are read once, when the object is first initialised, so later property changes
     * are not picked up here.
     */
    val AUTH_KEY = PosAppsProperties.getAuthKey()
    val REGISTER_ID = PosAppsProperties.getRegisterId()

    /**
     * Holds the current payment amount. TransactionLogger reads this field again on its own
     * thread.
     */
    var amount = 0.0
    /**
     * Reading this before any sale or refund has returned throws, because it is lateinit.
     */
    lateinit var response : DejavooResponse
    var paymentComplete = false

    fun processPayment() {
        paymentComplete = false
        amount = AppContext.cardPaymentAmount
        // An amount of exactly zero matches neither branch, so no request is sent and
        // paymentComplete stays false.
        if (amount > 0.0) {
            processSale()
        }
        else if (amount < 0.0) {
            processRefund()
        }
    }

    fun processSale() {
        val refId = UUID.randomUUID()
        val request = """
            <request>
                <PaymentType>Credit</PaymentType>
                <TransType>Sale</TransType>
                <Amount>${amount.format(2)}</Amount>
                <Tip>0.00</Tip>
                <Frequency>OneTime</Frequency>
                <InvNum></InvNum>
                <RefId>${refId}</RefId>
                <RegisterId>${REGISTER_ID}</RegisterId>
                <AuthKey>${AUTH_KEY}</AuthKey>
                <PrintReceipt>No</PrintReceipt>
            </request>
            """

        val client = ClientFactory.client()
        val webResource = client.resource(PosAppsProperties.getPaymentTerminalAddress())

        // The auth key is masked so it does not end up in the log
        println("SALE - Request to PED terminal: ${request.replace("<AuthKey>${AUTH_KEY}</AuthKey>", "<AuthKey>****</AuthKey>")}")
        // The whole XML body travels as a single query parameter rather than as a request body.
        response = DejavooTranslator.translateResponse(webResource.queryParam(TERMINAL_TRANSACTION, request).get(String::class.java))
        println("SALE - Response from PED terminal: $response")

        // The logger starts only when success is "0". Any other value still sets paymentComplete
        // below.
        if (response.success == "0") {
            TransactionLogger().start()
        }
        paymentComplete = true
    }

    fun processRefund() {
        val refId = UUID.randomUUID()
        val request = """
            <request>
                <PaymentType>Credit</PaymentType>
                <TransType>Return</TransType>
                <Amount>${amount.absoluteValue.format(2)}</Amount>
                <Tip>0.00</Tip>
                <Frequency>OneTime</Frequency>
                <InvNum></InvNum>
                <RefId>${refId}</RefId>
                <RegisterId>${REGISTER_ID}</RegisterId>
                <AuthKey>${AUTH_KEY}</AuthKey>
                <PrintReceipt>No</PrintReceipt>
            </request>
            """

        val client = ClientFactory.client()
        val webResource = client.resource(PosAppsProperties.getPaymentTerminalAddress())

        // The auth key is masked so it does not end up in the log
        println("REFUND - Request to PED terminal: ${request.replace("<AuthKey>${AUTH_KEY}</AuthKey>", "<AuthKey>****</AuthKey>")}")
        response = DejavooTranslator.translateResponse(webResource.queryParam(TERMINAL_TRANSACTION, request).get(String::class.java))
        println("REFUND - Response from PED terminal: $response")

        if (response.success == "0") {
            TransactionLogger().start()
        }
        paymentComplete = true
    }

    /**
     * Reads the shared amount field when the thread runs rather than keeping a copy taken at
     * creation.
     */
    class TransactionLogger : Thread() {
        override fun run() {
            val client = ClientFactory.client()
            val webResource = client.resource("https://service.example/services/sales" + CREDIT_CARD_SALE)

            webResource.queryParam(CARD_SERVICE_PROVIDER, DEJAVOO)
                        .queryParam(AMOUNT, amount.toString())
                        .queryParam(SYSTEM_USER_EMAIL, PosAppsProperties.getUserName())
                        .post()
        }
    }

    /**
     * For 2 digits this builds "%.2f", turning 3.456 into "3.46". It uses the default locale, so
     * the decimal separator may vary.
     */
    fun Double.format(digits: Int) : String {
        val formatter = "%." + digits + "f"
        return String.format(formatter, this)
    }
}
