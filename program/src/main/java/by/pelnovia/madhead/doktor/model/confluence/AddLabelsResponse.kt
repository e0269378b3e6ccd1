/*
 * Holds the Confluence reply to adding labels: the resulting labels plus the paging fields start,
 * limit and size.
 */
package by.pelnovia.madhead.doktor.model.confluence

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

data class AddLabelsResponse(
        val results: List<Label>,
        val start: Int,
        val limit: Int,
        val size: Int
) {
    class Deserializer : ResponseDeserializable<AddLabelsResponse> {
        /**
         * Fuel hands this the response body, and Gson maps the JSON keys onto these fields.
         */
        override fun deserialize(reader: Reader): AddLabelsResponse = Gson().fromJson(reader, AddLabelsResponse::class.java)
    }
}
