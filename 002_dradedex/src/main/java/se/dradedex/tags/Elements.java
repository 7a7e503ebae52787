package se.dradedex.tags;

/**
 * Finds elements in XML or HTML text.
 */
public class Elements {
    /**
     * The first element of that name, or null when there is none. "&lt;name/&gt;" has empty content.
     * @param caseSensitive whether the tag name must match in case too
     * @throws ElementException when the element has no end
     */
    public static Element getElementByName(String name, String doc, boolean caseSensitive) throws ElementException {
        String text = caseSensitive ? doc : doc.toLowerCase();
        String tag = caseSensitive ? name : name.toLowerCase();
        int start = -1;
        while ((start = text.indexOf("<" + tag, start + 1)) >= 0) {
            int end = text.indexOf('>', start);
            char next = end < 0 ? '>' : text.charAt(start + tag.length() + 1);
            if (next == '>' || next == '/' || Character.isWhitespace(next)) {
                int close = end < 0 ? -1 : text.indexOf("</" + tag + ">", end);
                if (end >= 0 && text.charAt(end - 1) == '/') return new Element(name, "");
                if (close < 0) throw new ElementException("Element " + name + " has no end");
                return new Element(name, doc.substring(end + 1, close));
            }
        }
        return null;
    }
}
