/*
 * Holds the terminal's request id and status URL for one transaction.
 */
package uk.co.gallenix.payment.paymentsense

data class TransactionResponse(var requestId : String, var location : String)
