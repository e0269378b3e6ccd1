package by.pelnovia.madhead.doktor.model.confluence

/**
 * A Confluence label, one entry of AddLabelsResponse.results.
 */
data class Label(
        val prefix: String,
        val name: String,
        val id: String,
        val label: String
)
