package se.dradedex.util;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Binds JavaBean properties by name: to property sets (as text), and to the fields of UI holders
 * whose names are property names (see {@link PropertyBinder} for the controls and their values).
 * Text is converted to the setter's type: String, File, primitives and their wrappers. Where a
 * setter is overloaded, the String one is used. Names without a setter, and values of other types,
 * are ignored.
 */
public class BeanBinder {
    /**
     * The read/write properties as text; a null value is left out.
     */
    public static Properties getProperties(Object bean) {
        return getProperties(bean, new Properties(), false);
    }

    /**
     * @param all true lists every readable property (including "class"), false only read/write ones
     */
    public static Properties getProperties(Object bean, boolean all) {
        return getProperties(bean, new Properties(), all);
    }

    /**
     * Adds the read/write properties to props.
     */
    public static Properties getProperties(Object bean, Properties props) {
        return getProperties(bean, props, false);
    }

    private static Properties getProperties(Object bean, Properties props, boolean all) {
        Map getters = getGetters(bean);
        for (Iterator it = getters.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            if (!all && getSetter(bean, name) == null) continue;
            Object value;
            try {
                value = ((Method) e.getValue()).invoke(bean);
            }
            catch (Exception ex) {
                continue; // A getter that fails has no value to show
            }
            if (value != null) props.setProperty(name, value instanceof Class ? ((Class) value).getName() : value.toString());
        }
        return props;
    }

    /**
     * Copies bean properties to the controls of the UI holder's fields of the same names.
     */
    public static void getProperties(Object bean, Object ui) {
        Map getters = getGetters(bean);
        List fields = PropertyBinder.getControlFields(ui);
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            Method getter = (Method) getters.get(f.getName());
            if (getter != null) PropertyBinder.setValue(PropertyBinder.get(f, ui), PropertyBinder.invoke(getter, bean, null));
        }
    }

    public static void getProperties(Object bean, Object[] uis) {
        for (int i = 0; i < uis.length; i++)
            getProperties(bean, uis[i]);
    }

    /**
     * Sets the bean's properties from the entries of props; other keys are ignored.
     * @throws BeanBinderException when a value cannot be converted or set
     */
    public static void setProperties(Object bean, Properties props) {
        for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            setProperty(bean, (String) e.getKey(), e.getValue());
        }
    }

    /**
     * Sets the bean's properties from the controls of the UI holder's fields of the same names.
     * @throws BeanBinderException when a value cannot be converted or set
     */
    public static void setProperties(Object bean, Object ui) {
        List fields = PropertyBinder.getControlFields(ui);
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            setProperty(bean, f.getName(), PropertyBinder.getValue(PropertyBinder.get(f, ui)));
        }
    }

    public static void setProperties(Object bean, Object[] uis) {
        for (int i = 0; i < uis.length; i++)
            setProperties(bean, uis[i]);
    }

    /**
     * Reads command line options: "-key value" gives key=value, and an option followed by another
     * option or by nothing ("-help") gives key="". Arguments before the first option are skipped.
     */
    public static Properties parseArgsOptions(String[] args) {
        Properties props = new Properties();
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("-")) continue;
            String key = args[i].substring(1);
            if (i + 1 < args.length && !args[i + 1].startsWith("-"))
                props.setProperty(key, args[++i]);
            else
                props.setProperty(key, "");
        }
        return props;
    }

    private static void setProperty(Object bean, String name, Object value) {
        Method setter = getSetter(bean, name);
        if (setter == null || value == null) return;
        Object converted;
        try {
            converted = convert(value, setter.getParameterTypes()[0]);
        }
        catch (NumberFormatException ex) {
            throw new BeanBinderException("Invalid value for " + name + ": " + value, ex);
        }
        if (converted != null) PropertyBinder.invoke(setter, bean, new Object[] {converted});
    }

    /**
     * Getters by property name: getX() and isX(), first letter of the name in lower case
     * (getNThreads gives nThreads).
     */
    private static Map getGetters(Object bean) {
        Map getters = new TreeMap();
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            String n = m.getName();
            if (m.getParameterCount() > 0 || Modifier.isStatic(m.getModifiers())) continue;
            if (n.startsWith("get") && n.length() > 3 && m.getReturnType() != void.class)
                getters.put(decapitalize(n.substring(3)), m);
            else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class)
                getters.put(decapitalize(n.substring(2)), m);
        }
        return getters;
    }

    /**
     * The one-argument setter of the property, the String one where it is overloaded.
     */
    private static Method getSetter(Object bean, String name) {
        if (name.length() == 0) return null;
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method setter = null;
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(setterName) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                && (setter == null || m.getParameterTypes()[0] == String.class))
                setter = m;
        }
        return setter;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Converts a value to the type: as it is when it has the type, else from its text. Returns null
     * for types that have no text form here (maps, for example).
     */
    static Object convert(Object value, Class type) {
        if (type.isPrimitive()) type = wrapper(type);
        if (type.isInstance(value)) return value;
        String s = value.toString().trim();
        if (type == String.class) return value.toString();
        if (type == File.class) return new File(s);
        if (type == Boolean.class) return Boolean.valueOf(s);
        if (type == Integer.class) return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(s);
        if (type == Long.class) return Long.valueOf(s);
        if (type == Double.class) return Double.valueOf(s);
        if (type == Float.class) return Float.valueOf(s);
        if (type == Short.class) return Short.valueOf(s);
        if (type == Byte.class) return Byte.valueOf(s);
        if (type == Character.class) return s.length() > 0 ? Character.valueOf(s.charAt(0)) : null;
        return null;
    }

    private static Class wrapper(Class primitive) {
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        return Character.class;
    }
}
