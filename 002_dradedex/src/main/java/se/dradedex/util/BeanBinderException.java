package se.dradedex.util;

/**
 * A bean property could not be copied to or from a user interface or a property set.
 */
public class BeanBinderException extends RuntimeException {
    public BeanBinderException(String message, Throwable cause) {
        super(message, cause);
    }
}
