/*
 * Splits attribute text into key and value pairs, with the key taken up to the next '='. A value
 * is either quoted with ' or " or runs bare to the next whitespace. For example, a="x y" b=3 gives
 * a=x y and b=3, and a repeated key keeps its last value.
 */
package se.dradedex.tags;

import java.util.Properties;

/**
 * Reads attribute text such as <code>a="1" b='2' c=3</code> into properties.
 */
public class AttributeTokenizer {
    /**
     * @throws ElementException when a name has no value or a quote is not closed
     */
    public static Properties getProperties(String text) throws ElementException {
        Properties props = new Properties();
        int i = 0;
        while (true) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
            if (i >= text.length()) return props;
            int eq = text.indexOf('=', i);
            if (eq < 0) throw new ElementException("Attribute without value: " + text.substring(i));
            String key = text.substring(i, eq).trim();
            i = eq + 1;
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
            int end;
            if (i < text.length() && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
                // ++i skips the opening quote, and end finds the same quote character, so the
                // other quote kind may appear inside the value.
                end = text.indexOf(text.charAt(i), ++i);
                if (end < 0) throw new ElementException("Unclosed quote after " + key);
                // end++ steps past the closing quote.
                props.setProperty(key, text.substring(i, end++));
            }
            else {
                // A bare '=' at the end of the text gives an empty value.
                for (end = i; end < text.length() && !Character.isWhitespace(text.charAt(end)); end++);
                props.setProperty(key, text.substring(i, end));
            }
            i = end;
        }
    }
}
