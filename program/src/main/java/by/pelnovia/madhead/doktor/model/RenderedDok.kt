/*
 * Pairs a source file path with its rendered content, marked Serializable.
 */
package by.pelnovia.madhead.doktor.model

import java.io.Serializable

data class RenderedDok(val filePath: String, val content: RenderedContent) : Serializable
