package uk.co.gallenix.payment.dejavoo

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

/**
 * Reads the terminal's XML answer. ResultCode is the success code ("0" approved); the card's type,
 * verification and last digits come from ExtData's comma separated key=value pairs. A missing
 * element reads as "". An answer that is not XML throws.
 */
object DejavooTranslator {

    fun translateResponse(xml: String): DejavooResponse {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml)))
        fun text(tag: String) = document.getElementsByTagName(tag).item(0)?.textContent?.trim() ?: ""

        val extData = text("ExtData")
        val ext = extData.split(",").map { it.split("=", limit = 2) }.filter { it.size == 2 }
                .associate { it[0].trim() to it[1].trim() }

        return DejavooResponse(success = text("ResultCode"),
                cardType = ext["CardType"] ?: "",
                verification = ext["CVM"] ?: "",
                authCode = text("AuthCode"),
                transactionId = text("PNRef"),
                message = text("Message").ifEmpty { text("RespMSG") },
                cardNumber = ext["AcntLast4"] ?: "",
                extData = extData)
    }
}
