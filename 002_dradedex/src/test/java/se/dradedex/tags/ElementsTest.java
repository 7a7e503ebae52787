/*
 * Checks that Elements finds a named element in XML text and that AttributeTokenizer turns an
 * element's content into key/value properties, using a small pad.xml document held in one
 * constant. Element lookup ignores case unless its last argument is true, returns null for an
 * absent name and throws ElementException for an unclosed tag.
 */
package se.dradedex.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Reading the site's pad.xml and add-album replies.
 */
class ElementsTest {
    /**
     * An empty Program_Version_Note comes before Program_Version, so the lookup must not stop at a
     * name that only begins like the wanted one. The extension data mixes double quotes, single
     * quotes and a bare value across a line break.
     */
    static final String PAD = "<?xml version=\"1.0\"?>\n<XML_DIZ_INFO><Program_Info><Program_Version_Note/>"
        + "<Program_Version>7.5</Program_Version></Program_Info>\n<JalbumExtension_Data>addAlbumUrl=\"http://site/add?a=1\" "
        + "communityUrl='http://site/c' cid=42\n</JalbumExtension_Data></XML_DIZ_INFO>";

    @Test
    void elementsByName() throws Exception {
        assertEquals("7.5", Elements.getElementByName("Program_Version", PAD, false).getContent());
        assertEquals("7.5", Elements.getElementByName("program_version", PAD, false).getContent());
        // With true the name must match case exactly, so the lowercase name that matched above now
        // finds nothing.
        assertNull(Elements.getElementByName("program_version", PAD, true));
        assertNull(Elements.getElementByName("htmlMessage", "<result>ok</result>", false));
        // A self-closing tag counts as found, with empty content rather than null.
        assertEquals("", Elements.getElementByName("br", "a<br/>b", false).getContent());
        // An opening tag without its closing tag throws instead of returning null.
        assertThrows(ElementException.class, () -> Elements.getElementByName("result", "<result>ok", false));
    }

    @Test
    void attributes() throws Exception {
        Properties props = AttributeTokenizer.getProperties(Elements.getElementByName("JalbumExtension_Data", PAD, false).getContent());
        // There is one key per attribute, whatever its quoting, so the line break and mixed quotes
        // add no stray entries.
        assertEquals(3, props.size());
        assertEquals("http://site/add?a=1", props.getProperty("addAlbumUrl"));
        assertEquals("http://site/c", props.getProperty("communityUrl"));
        assertEquals("42", props.getProperty("cid"));
        // An unclosed quote and a name with no "=value" both throw rather than being skipped.
        assertThrows(ElementException.class, () -> AttributeTokenizer.getProperties("a=\"1"));
        assertThrows(ElementException.class, () -> AttributeTokenizer.getProperties("a=1 b"));
    }
}
