package se.dradedex.tags;

/**
 * A malformed element or attribute text, or an error in a template or script.
 */
public class ElementException extends Exception {
    public ElementException(String message) {
        super(message);
    }
}
