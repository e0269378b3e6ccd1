package uk.co.gallenix.payment.paymentsense

import uk.co.gallenix.payment.dejavoo.DejavooConfigController

/**
 * The PaymentSense terminal's settings screen: the Dejavoo one, under the keys PaymentSense reads.
 */
class PaymentSenseConfigController : DejavooConfigController() {

    override val PAYMENT_TERMINAL_ADDRESS = "ps-payment-terminal-address"
    override val AUTH_KEY = "ps-auth-key"
    override val REGISTER_ID = "ps-register-id"
}
