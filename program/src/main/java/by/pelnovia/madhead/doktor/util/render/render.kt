/*
 * Turns a Markdown or AsciiDoc text that opens with YAML front matter into a RenderedContent
 * holding the title and an XHTML body. markdown and asciiDoc each hand render a converter. render
 * strips and parses the front matter, requires a title, and converts only the text after it. Each
 * failure is raised as a RenderException carrying a Messages text.
 */
package by.pelnovia.madhead.doktor.util.render

import by.pelnovia.madhead.doktor.Messages
import by.pelnovia.madhead.doktor.model.RenderedContent
import org.asciidoctor.Asciidoctor
import org.asciidoctor.Options
import org.asciidoctor.SafeMode
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.error.YAMLException

/**
 * A document starts with its YAML front matter between two "---" lines; its title is required.
 */
private val FRONT_MATTER = Regex("""\A---[ \t]*\r?\n(.*?)^---[ \t]*(\r?\n|\z)""", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.MULTILINE))

/**
 * Starting Asciidoctor takes seconds, so one instance serves every document.
 */
private val asciidoctor: Asciidoctor by lazy { Asciidoctor.Factory.create() }

fun markdown(text: String): RenderedContent = render(text) { body ->
    HtmlRenderer.builder().build().render(Parser.builder().build().parse(body))
}

fun asciiDoc(text: String): RenderedContent = render(text) { body ->
    asciidoctor.convert(body, Options.builder().backend("xhtml5").safe(SafeMode.SAFE).build())
}

private fun render(text: String, toXhtml: (String) -> String): RenderedContent {
    // The \A anchor means the front matter must be the very first thing in the text, so even one
    // leading blank line gives "front matter required".
    val frontMatter = FRONT_MATTER.find(text)
            ?: throw RenderException(Messages.doktor_util_render_RenderException_frontMatterRequired())
    val yaml = try {
        // An empty front matter block loads as null. It becomes an empty map, so the missing title
        // is reported instead of invalid front matter.
        Yaml().load<Any?>(frontMatter.groupValues[1]) ?: emptyMap<String, Any>()
    } catch (e: YAMLException) {
        throw RenderException(Messages.doktor_util_render_RenderException_frontMatterInvalid())
    }
    // A YAML scalar or list, such as "hello", is valid YAML but not a map, so it is rejected as
    // invalid.
    val fields = yaml as? Map<*, *>
            ?: throw RenderException(Messages.doktor_util_render_RenderException_frontMatterInvalid())
    // toString accepts non-string values, so a title of 42 becomes "42".
    val title = fields["title"]?.toString()
            ?: throw RenderException(Messages.doktor_util_render_RenderException_titleRequired())
    // range.last is the closing newline, or the final dash when the text ends there, so for
    // "---\ntitle: A\n---\nHi" the body is "Hi".
    return RenderedContent(title, toXhtml(text.substring(frontMatter.range.last + 1)))
}
