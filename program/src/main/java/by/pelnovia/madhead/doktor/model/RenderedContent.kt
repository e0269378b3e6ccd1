package by.pelnovia.madhead.doktor.model

import java.io.Serializable

/**
 * A rendered document: the title from its front matter and its body as XHTML.
 */
data class RenderedContent(val title: String, val content: String) : Serializable
