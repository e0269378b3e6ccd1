package uk.co.gallenix.payment.dejavoo

/**
 * The amount's sign is not restricted here.
 */
data class DejavooRequest(var paymentType: String, // E.g. Credit
                          var transType: String, // E.g. Sale
                          var amount: Double)
