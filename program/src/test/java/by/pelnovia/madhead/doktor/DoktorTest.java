/*
 * Checks the doc renderer. Each Markup turns a document with front matter into a title and HTML,
 * and refuses documents without usable front matter with fixed messages. The rendered result must
 * survive Java serialization. The tests also hold every Messages text to its placeholders and to
 * its Localizable twin, and read two JSON replies through their deserializers.
 */
package by.pelnovia.madhead.doktor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import by.pelnovia.madhead.doktor.model.Markup;
import by.pelnovia.madhead.doktor.model.RenderedContent;
import by.pelnovia.madhead.doktor.model.RenderedDok;
import by.pelnovia.madhead.doktor.model.confluence.AddLabelsResponse;
import by.pelnovia.madhead.doktor.model.confluence.CreatePageResponse;
import by.pelnovia.madhead.doktor.util.render.RenderException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.jvnet.localizer.Localizable;

class DoktorTest {

    @Test
    void rendersMarkdownAndAsciiDocWithTheirTitle() throws Exception {
        // The front matter between the "---" lines gives the title and is left out of the HTML;
        // two trailing spaces become <br />, and the closing "---" after a blank line becomes <hr
        // />.
        RenderedContent md = Markup.MARKDOWN.getRender().invoke("---\ntitle: Till guide\n---\n# Setup\n\nLine one  \nline two\n\n---\n");
        assertEquals("Till guide", md.getTitle());
        assertEquals("<h1>Setup</h1>\n<p>Line one<br />\nline two</p>\n<hr />\n", md.getContent());

        RenderedContent adoc = Markup.ASCIIDOC.getRender().invoke("---\ntitle: Receipts\n---\n== Sending\n\nA *bold* word.\n");
        assertEquals("Receipts", adoc.getTitle());
        // Asserted with contains because the converter wraps sections in more markup; the heading
        // "Sending" gets the id "_sending".
        assertTrue(adoc.getContent().contains("<h2 id=\"_sending\">Sending</h2>"), adoc.getContent());
        assertTrue(adoc.getContent().contains("A <strong>bold</strong> word."), adoc.getContent());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // RenderedDok must be Serializable and compare by value: the copy read back must equal a
        // new one built from the same path and content.
        new ObjectOutputStream(bytes).writeObject(new RenderedDok("docs/receipts.adoc", adoc));
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new RenderedDok("docs/receipts.adoc", adoc), read);
    }

    @Test
    void refusesDocumentsWithoutUsableFrontMatter() {
        // Every markup kind must fail the same way. No front matter at all gets one message, front
        // matter that does not parse or is a list rather than a mapping gets another, and a
        // mapping without a title gets a third.
        for (Markup markup : Markup.values()) {
            assertEquals(Messages.doktor_util_render_RenderException_frontMatterRequired(),
                    assertThrows(RenderException.class, () -> markup.getRender().invoke("# No front matter\n")).getMessage());
            assertEquals(Messages.doktor_util_render_RenderException_frontMatterInvalid(),
                    assertThrows(RenderException.class, () -> markup.getRender().invoke("---\ntitle: [open\n---\nbody\n")).getMessage());
            assertEquals(Messages.doktor_util_render_RenderException_frontMatterInvalid(),
                    assertThrows(RenderException.class, () -> markup.getRender().invoke("---\n- a list\n---\nbody\n")).getMessage());
            assertEquals(Messages.doktor_util_render_RenderException_titleRequired(),
                    assertThrows(RenderException.class, () -> markup.getRender().invoke("---\nlabels: [a]\n---\nbody\n")).getMessage());
        }
    }

    /** Every text exists, and each argument fills its own placeholder, now and as a Localizable. */
    @Test
    void everyMessageHasItsTextWithItsArguments() throws Exception {
        int checked = 0;
        // The declaring-class check drops any inherited methods, and names starting with "_" are
        // the twins checked below.
        for (Method method : Messages.class.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || method.getName().startsWith("_")
                    || method.getDeclaringClass() != Messages.class) {
                continue;
            }
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                // Distinct arguments "ARG0", "ARG1" and so on show a placeholder left unfilled as
                // "{", and a missing or repeated index as an absent ARGi.
                args[i] = "ARG" + i;
            }
            String text = (String) method.invoke(null, args);
            assertFalse(text.contains("{") || text.isEmpty(), method.getName() + ": " + text);
            for (Object arg : args) {
                assertTrue(text.contains((String) arg), method.getName() + " lacks " + arg + ": " + text);
            }
            // Each message X needs a method _X with the same parameters whose Localizable prints
            // exactly the same text.
            Method later = Messages.class.getMethod("_" + method.getName(), method.getParameterTypes());
            assertEquals(text, ((Localizable) later.invoke(null, args)).toString(), method.getName());
            checked++;
        }
        // Exactly 38 messages are expected; adding or removing one means changing this count.
        assertEquals(38, checked);
    }

    @Test
    void readsConfluenceReplies() {
        AddLabelsResponse labels = new AddLabelsResponse.Deserializer().deserialize(new StringReader(
                "{\"results\":[{\"prefix\":\"global\",\"name\":\"till\",\"id\":\"42\",\"label\":\"till\"}],"
                        + "\"start\":0,\"limit\":200,\"size\":1}"));
        // size and limit come back as ints, while the label id stays the string "42".
        assertEquals(1, labels.getSize());
        assertEquals(200, labels.getLimit());
        assertEquals("till", labels.getResults().get(0).getName());
        assertEquals("42", labels.getResults().get(0).getId());
        assertEquals("global", labels.getResults().get(0).getPrefix());

        CreatePageResponse page = new CreatePageResponse.Deserializer().deserialize(new StringReader(
                "{\"id\":\"98305\",\"type\":\"page\",\"title\":\"Till guide\"}"));
        assertEquals("98305", page.getId());
    }
}
