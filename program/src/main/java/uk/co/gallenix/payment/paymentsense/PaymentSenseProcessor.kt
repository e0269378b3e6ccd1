/*
 * Drives a card payment on a PaymentSense terminal over its REST interface from a background
 * thread, and reports progress through shared AppContext fields. run reads
 * AppContext.cardPaymentAmount and calls processSale. processSale posts the transaction, keeps the
 * returned requestId and location in transactionResponse, and polls that location through
 * getPaymentResult until the terminal reports TRANSACTION_FINISHED. A UI reads
 * AppContext.paymentResult, P_S_PDQ_STATUS and paymentComplete, and paymentComplete is set true
 * when the work ends. cancelTransaction and verifySignature reuse the stored requestId, so a sale
 * must have been started first, while endOfDay works on its own.
 */
package uk.co.gallenix.payment.paymentsense

import com.google.gson.Gson
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter
import java.text.DecimalFormat
import javax.ws.rs.core.MediaType
import uk.co.gallenix.http.ClientFactory
import uk.co.gallenix.common.AppContext
import uk.co.gallenix.controller.PosAppsProperties

class PaymentSenseProcessor : Thread() {

    /**
     * Message stored as the fourth PaymentResult argument when a request to the terminal throws in
     * processSale or verifySignature.
     */
    val CONNECTION_EXCEPTION =
        "Error connecting to Terminal! \n Check it is in idle mode and no action is prompted on-screen " +
                "\n Check all cables are connected correctly \n Check the terminal is in StandAlone Mode \n " +
                "Restart the terminal \n If the problem persists: Please contact Customer Support"

    var amount: Double = 0.0
    lateinit var paymentResult: PaymentResult
    /**
     * Holds the requestId and polling location of the latest sale, set by processSale. If no sale
     * has run, cancelTransaction and verifySignature hit an uninitialized-property error, which
     * their catch blocks handle.
     */
    lateinit var transactionResponse: TransactionResponse

    override fun run() {

        // Cleared first so a caller waiting on paymentComplete does not see the flag left by a
        // previous payment.
        AppContext.paymentComplete = false

        amount = AppContext.cardPaymentAmount

        // A positive amount is a SALE and a negative one a REFUND. Zero sends nothing and is
        // reported as such.
        if (amount > 0) {
            // getAmount drops the sign, so the refund is carried only by the type: -3.2 is sent as
            // 320, just like 3.2.
            processSale("SALE", getAmount(amount))
        } else if (amount < 0.00) {
            processSale("REFUND", getAmount(amount))
        } else {
            AppContext.paymentResult = PaymentResult(ArrayList(), "", "", "No amount to pay", "", "")
            AppContext.paymentComplete = true
        }

    }

    /**
     * Asks the terminal to cancel the latest transaction with a DELETE on its requestId URL.
     * Errors are only printed, and AppContext is left unchanged.
     */
    fun cancelTransaction() {
        try {
            val client = ClientFactory.client()

            client.addFilter(HTTPBasicAuthFilter("PaymentSense", PosAppsProperties.getPsAuthKey()))

            val url = PosAppsProperties.getPsPaymentTerminalAddress() +
                    "/retail/terminals/" + PosAppsProperties.getPsRegisterId() +
                    "/transactions/" + transactionResponse.requestId

            println("Cancel Transaction: $url")

            val webResource = client.resource(url)

            webResource.delete()

        } catch (e: Exception) {

            println(e)
        }

    }

    /**
     * Requests an END_OF_DAY report and returns the parsed requestId and location, or null if the
     * request or the parsing throws.
     */
    fun endOfDay(): TransactionResponse? {
        var transactionResponse: TransactionResponse? = null

        try {
            val client = ClientFactory.client()

            client.addFilter(HTTPBasicAuthFilter("PaymentSense", PosAppsProperties.getPsAuthKey()))

            val url = PosAppsProperties.getPsPaymentTerminalAddress() +
                    "/retail/terminals/" + PosAppsProperties.getPsRegisterId() +
                    "/reports"

            println("End of Day: $url")

            val webResource = client.resource(url)

            val jsonResponse = webResource
                .type(MediaType.APPLICATION_JSON_TYPE)
                .post(String::class.java, "{\"reportType\": \"END_OF_DAY\"}")


            transactionResponse = Gson().fromJson(jsonResponse, TransactionResponse::class.java)

        } catch (e: Exception) {

            println(e)
        }

        return transactionResponse
    }


    /**
     * Sends the operator's accept or reject decision for the current transaction's signature. On
     * failure, AppContext.paymentResult is replaced with the connection error message.
     */
    fun verifySignature(matches: Boolean) {
        try {

            val client = ClientFactory.client()

            client.addFilter(HTTPBasicAuthFilter("PaymentSense", PosAppsProperties.getPsAuthKey()))

            val url = PosAppsProperties.getPsPaymentTerminalAddress() +
                    "/retail/terminals/" + PosAppsProperties.getPsRegisterId() +
                    "/transactions/" + transactionResponse.requestId +
                    "/signature"

            println("verify signature at: $url")

            val webResource = client.resource(url)

            val result = webResource
                .type(MediaType.APPLICATION_JSON_TYPE)
                .put(String::class.java, "{\"accepted\":$matches}")

            print("signature verification result: $result")

        } catch (e: Exception) {

            println(e)
            AppContext.paymentResult =
                PaymentResult(ArrayList(), "", "", CONNECTION_EXCEPTION, "", "")
        }


    }

    /**
     * amount is already in minor units with no sign, for example "1250" for 12.50, and it goes
     * into the JSON unquoted.
     */
    fun processSale(type: String, amount: String) {

        // Resetting the shared state before the request lets a UI that polls AppContext tell this
        // attempt apart from the previous one.
        AppContext.paymentResult = null
        AppContext.paymentComplete = false
        AppContext.P_S_PDQ_STATUS = "Initializing ..."

        val payload = """
            {
              "transactionType": "$type",
              "amount": $amount,
              "currency": "GBP"
            }
            """

        val client = ClientFactory.client()

        client.addFilter(HTTPBasicAuthFilter("PaymentSense", PosAppsProperties.getPsAuthKey()))

        val webResource = client.resource(
            PosAppsProperties.getPsPaymentTerminalAddress() +
                    "/retail/terminals/" + PosAppsProperties.getPsRegisterId() + "/transactions"
        )

        println("SALE - Request to PED terminal: $payload")


        try {
            val jsonResponse = webResource
                .type(MediaType.APPLICATION_JSON_TYPE)
                .post(String::class.java, payload)

            // location is the URL the terminal returns for polling this transaction's status.
            transactionResponse = Gson().fromJson(jsonResponse, TransactionResponse::class.java)

            paymentResult = getPaymentResult(transactionResponse.location)
            AppContext.paymentResult = paymentResult

            //
            // The payment is now being processed by the terminal.
            // Wait for the terminal to report that the payment has been completed.
            //
            while (!paymentResult.notifications
                    .contains("TRANSACTION_FINISHED")
            ) {

                println("++ shopDesk: Waiting for payment to complete")

                // Polls twice a second with no upper bound. The loop ends only when
                // TRANSACTION_FINISHED appears or an exception is thrown.
                Thread.sleep(500)

                paymentResult = getPaymentResult(transactionResponse.location)

                // When a poll fails, getPaymentResult returns a result with an empty notifications
                // list. first() then throws NoSuchElementException, and the catch below reports
                // CONNECTION_EXCEPTION.
                AppContext.P_S_PDQ_STATUS =
                    paymentResult.notifications.first()

                // Inform the UI thread of the latest payment result
                AppContext.paymentResult = paymentResult
            }


            //
            // Payment has completed.
            // However, the transaction may or may not have succeeded, so, check to see.
            //
            while (AppContext.paymentResult.transactionResult == "TIMED_OUT") {

                println("++ shopDesk: Did payment complete successfully?")

                Thread.sleep(500)
            }

            if (AppContext.paymentResult.transactionResult == "SUCCESSFUL") {
                println("++ shopDesk: Payment successful")

                // Logging runs on its own thread, so recording the sale does not delay setting
                // paymentComplete.
                TransactionLogger(amount).start()
            }

        } catch (e: Exception) {

            AppContext.paymentResult =
                PaymentResult(ArrayList(), "", "", CONNECTION_EXCEPTION, "", "")
        } finally {
            // Runs on both success and failure, so anything waiting on paymentComplete is released
            // once processSale returns.
            AppContext.paymentComplete = true
        }

    }

    /**
     * Fetches and parses the transaction status at url and also stores it in the paymentResult
     * field. On any exception it sets paymentComplete and returns a placeholder with no
     * notifications and an error message.
     */
    fun getPaymentResult(url: String): PaymentResult {

        try {

            val client = ClientFactory.client()

            client.addFilter(HTTPBasicAuthFilter("PaymentSense", PosAppsProperties.getPsAuthKey()))

            val webResource = client.resource(url)

            val jsonResponse = webResource.get(String::class.java)
            println("++ shopDesk - getPaymentResult: $jsonResponse")

            paymentResult = Gson().fromJson(jsonResponse, PaymentResult::class.java)

        } catch (e: Exception) {
            println(e)
            AppContext.paymentComplete = true

            return PaymentResult(
                ArrayList(),
                "",
                "",
                "Problem communicating with terminal. See log",
                "",
                ""
            )
        }

        println("SALE - Response from terminal: $paymentResult")

        return paymentResult
    }

    /**
     * Converts pounds to an unsigned pence string. DecimalFormat("#.00") rounds to two places
     * (half-even by default), then the minus sign is removed and the point dropped. For example,
     * 12.5 becomes "12.50" and then "1250", and 0.5 becomes ".50" and then "50".
     */
    fun getAmount(amount: Double): String {

        val decimalFormat = DecimalFormat("#.00")

        val converted = decimalFormat.format(amount).replace("-", "")

        val majorValue = converted.split(".")[0]

        val minorValue = converted.split(".", ignoreCase = true, limit = 2)[1]

        return "$majorValue$minorValue"

    }

    /**
     * Posts a completed PaymentSense sale to the till service, passing the provider, the amount in
     * minor units and the configured user name as query parameters. An exception ends only this
     * thread.
     */
    class TransactionLogger(val amount: String) : Thread() {
        val CARD_SERVICE_PROVIDER = "cardServiceProvider"
        val PAYMENT_SENSE = "PaymentSense"
        val AMOUNT = "amount"

        val SYSTEM_USER_EMAIL = "systemUserEmail"

        val CREDIT_CARD_SALE = "/creditcardsale"

        override fun run() {

            val webResource = ClientFactory.client().resource(
                "https://shopdesk.example/services/till" + CREDIT_CARD_SALE
            )

            webResource
                .queryParam(CARD_SERVICE_PROVIDER, PAYMENT_SENSE)
                .queryParam(AMOUNT, amount)
                .queryParam(SYSTEM_USER_EMAIL, PosAppsProperties.getUserName())
                .post()
        }
    }
}
