package uk.co.gallenix.payment.vantiv

import uk.co.gallenix.payment.dejavoo.DejavooTranslator

/**
 * Vantiv terminals answer in the same XML protocol as Dejavoo's; only the result code and the
 * message are kept.
 */
object VantivTranslator {

    fun translateResponse(xml: String): VantivResponse {
        val response = DejavooTranslator.translateResponse(xml)
        return VantivResponse(response.success, response.message)
    }
}
