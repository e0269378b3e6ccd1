/*
 * Ties each markup kind to the function that renders its source text into RenderedContent.
 */
package by.pelnovia.madhead.doktor.model

import by.pelnovia.madhead.doktor.util.render.asciiDoc
import by.pelnovia.madhead.doktor.util.render.markdown

enum class Markup(val render: (String) -> RenderedContent) {
    MARKDOWN(::markdown),
    ASCIIDOC(::asciiDoc)
}
