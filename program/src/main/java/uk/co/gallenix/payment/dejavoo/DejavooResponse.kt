/*
 * Holds the parsed terminal reply. DejavooProcessor checks only success, and "0" starts
 * transaction logging.
 */
package uk.co.gallenix.payment.dejavoo

data class DejavooResponse(var success: String,
                           var cardType: String,
                           var verification: String,
                           var authCode: String,
                           var transactionId: String,
                           var message: String,
                           var cardNumber: String,
                           var extData: String )
