package uk.co.gallenix.payment.vantiv

/**
 * The terminal's answer: success "0" is approved; message is the terminal's text.
 */
data class VantivResponse(var success: String,
                          var message: String)
