package se.dradedex.util;

/**
 * A combo box entry: a value with the text shown for it.
 */
public class Item {
    public Object value;
    public Object item;

    public Item(Object value, Object item) {
        this.value = value;
        this.item = item;
    }

    public String toString() {
        return String.valueOf(item);
    }
}
