package se.dradedex.util;

/**
 * Marks a holder of UI fields that BeanBinder and PropertyBinder bind by name.
 */
public interface JComponentHolder {
}
