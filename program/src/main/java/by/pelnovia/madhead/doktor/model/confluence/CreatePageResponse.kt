/*
 * Holds the Confluence reply to page creation, keeping only the new page's id.
 */
package by.pelnovia.madhead.doktor.model.confluence

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

data class CreatePageResponse(
        val id: String
) {
    class Deserializer : ResponseDeserializable<CreatePageResponse> {
        /**
         * Gson skips JSON keys that have no matching field, so only id is read.
         */
        override fun deserialize(reader: Reader): CreatePageResponse = Gson().fromJson(reader, CreatePageResponse::class.java)
    }
}
