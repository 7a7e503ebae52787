package se.dradedex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * Copies the values of a UI holder's controls to and from properties named after the fields that
 * hold the controls. Value controls are text components (text), toggle buttons and any object
 * with isSelected/setSelected (Boolean), combo boxes (the selected item, or the value of an
 * {@link Item}), spinners and sliders (their number), and button groups (the action command of the
 * selected button). Other fields, such as labels and panels, are skipped.
 */
public class PropertyBinder {
    /**
     * The control values, typed: Boolean, Integer, Double, String, or a combo box item.
     */
    public static Map getProperties(Object ui) {
        Map map = new PrintSafeHashMap();
        List fields = getControlFields(ui);
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            Object value = getValue(get(f, ui));
            if (value != null) map.put(f.getName(), value);
        }
        return map;
    }

    /**
     * Puts the control values as text into props.
     */
    public static void getProperties(Object ui, Properties props) {
        Map map = getProperties(ui);
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            props.setProperty((String) e.getKey(), e.getValue().toString());
        }
    }

    /**
     * Sets the controls whose names are keys of props; values may be text or typed.
     */
    public static void syncUI(Map props, Object ui) {
        List fields = getControlFields(ui);
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            if (props.containsKey(f.getName())) setValue(get(f, ui), props.get(f.getName()));
        }
    }

    /**
     * The fields of the holder (declared in its own classes, not Swing's) that hold value controls.
     */
    static List getControlFields(Object ui) {
        List result = new ArrayList();
        for (Class c = ui.getClass(); c != null && !c.getName().startsWith("java"); c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) continue;
                fields[i].setAccessible(true);
                Object control = get(fields[i], ui);
                if (control != null && isControl(control)) result.add(fields[i]);
            }
        }
        return result;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        }
        catch (IllegalAccessException ex) {
            throw new BeanBinderException(f.getName(), ex);
        }
    }

    static boolean isControl(Object c) {
        return c instanceof JTextComponent || c instanceof JComboBox || c instanceof JSpinner || c instanceof JSlider
            || c instanceof ButtonGroup || c instanceof JToggleButton || (!(c instanceof AbstractButton) && selectMethod(c, "is") != null && selectMethod(c, "set") != null);
    }

    private static Method selectMethod(Object c, String prefix) {
        try {
            Method m = prefix.equals("is") ? c.getClass().getMethod("isSelected") : c.getClass().getMethod("setSelected", boolean.class);
            m.setAccessible(true);
            return m;
        }
        catch (NoSuchMethodException ex) {
            return null;
        }
    }

    /**
     * The value of a control, typed, or null when it has none.
     */
    static Object getValue(Object c) {
        if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            return item instanceof Item ? ((Item) item).value : item;
        }
        if (c instanceof JSpinner) return ((JSpinner) c).getValue();
        if (c instanceof JSlider) return Integer.valueOf(((JSlider) c).getValue());
        if (c instanceof ButtonGroup) {
            ButtonModel selection = ((ButtonGroup) c).getSelection();
            return selection == null ? null : selection.getActionCommand();
        }
        if (c instanceof JToggleButton) return Boolean.valueOf(((JToggleButton) c).isSelected());
        return invoke(selectMethod(c, "is"), c, null);
    }

    /**
     * Sets a control from a value, text or typed. A combo box selects the item that equals the
     * value or whose text (or Item value) is the value's text. Null leaves the control as it is.
     */
    static void setValue(Object c, Object value) {
        if (value == null) return;
        String text = value.toString();
        if (c instanceof JTextComponent) ((JTextComponent) c).setText(text);
        else if (c instanceof JComboBox) {
            JComboBox combo = (JComboBox) c;
            Object selected = value;
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object item = combo.getItemAt(i);
                Object itemValue = item instanceof Item ? ((Item) item).value : item;
                if (item != null && (item.equals(value) || String.valueOf(itemValue).equals(text))) {
                    selected = item;
                    break;
                }
            }
            combo.setSelectedItem(selected);
        }
        else if (c instanceof JSpinner) {
            JSpinner spinner = (JSpinner) c;
            Object current = spinner.getValue();
            spinner.setValue(current == null ? value : BeanBinder.convert(value, current.getClass()));
        }
        else if (c instanceof JSlider) ((JSlider) c).setValue(((Integer) BeanBinder.convert(value, Integer.class)).intValue());
        else if (c instanceof ButtonGroup) {
            for (Enumeration e = ((ButtonGroup) c).getElements(); e.hasMoreElements();) {
                AbstractButton b = (AbstractButton) e.nextElement();
                if (text.equals(b.getActionCommand())) b.setSelected(true);
            }
        }
        else if (c instanceof JToggleButton) ((JToggleButton) c).setSelected(Boolean.valueOf(text).booleanValue());
        else invoke(selectMethod(c, "set"), c, new Object[] {Boolean.valueOf(text)});
    }

    static Object invoke(Method m, Object o, Object[] args) {
        try {
            return m.invoke(o, args);
        }
        catch (Exception ex) {
            throw new BeanBinderException(m.getName(), ex);
        }
    }
}
