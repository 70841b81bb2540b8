/*
 * Reads and writes bean fields through reflection and turns a loose value, usually a String, into
 * a field's declared type. The setters find the field through ReflectUtils, open its access, write
 * the converted value and then put the access flag back. SUPPORTED_TYPES and the type-name
 * constants decide which types count as simple. The map and the date pattern are public static and
 * can be changed, which affects every later call.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BeanFieldUtils {

    /**
     * StringUtils.parseDate uses this pattern whenever a target field is a java.util.Date.
     */
    public static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Each key maps to itself, and lookups only test whether a key is present.
     */
    public static HashMap<String, String> SUPPORTED_TYPES = new HashMap<String, String>();
    public static final String STRING_TYPE_NAME = "java.lang.String";
    public static final String INTEGER_TYPE_NAME = "java.lang.Integer";
    public static final String DOUBLE_TYPE_NAME = "java.lang.Double";
    public static final String FLOAT_TYPE_NAME = "java.lang.Float";
    public static final String BOOLEAN_TYPE_NAME = "java.lang.Boolean";
    public static final String CHARACTER_TYPE_NAME = "java.lang.Character";
    public static final String SHORT_TYPE_NAME = "java.lang.Short";
    public static final String LONG_TYPE_NAME = "java.lang.Long";
    public static final String BYTE_TYPE_NAME = "java.lang.Byte";
    public static final String DATE_TYPE_NAME = "java.util.Date";

    static {
        SUPPORTED_TYPES.put(STRING_TYPE_NAME, STRING_TYPE_NAME);
        SUPPORTED_TYPES.put(INTEGER_TYPE_NAME, INTEGER_TYPE_NAME);
        SUPPORTED_TYPES.put(DOUBLE_TYPE_NAME, DOUBLE_TYPE_NAME);
        SUPPORTED_TYPES.put(FLOAT_TYPE_NAME, FLOAT_TYPE_NAME);
        SUPPORTED_TYPES.put(BOOLEAN_TYPE_NAME, BOOLEAN_TYPE_NAME);
        SUPPORTED_TYPES.put(CHARACTER_TYPE_NAME, CHARACTER_TYPE_NAME);
        SUPPORTED_TYPES.put(SHORT_TYPE_NAME, SHORT_TYPE_NAME);
        SUPPORTED_TYPES.put(LONG_TYPE_NAME, LONG_TYPE_NAME);
        SUPPORTED_TYPES.put(BYTE_TYPE_NAME, BYTE_TYPE_NAME);
        SUPPORTED_TYPES.put(DATE_TYPE_NAME, DATE_TYPE_NAME);
        SUPPORTED_TYPES.put(Integer.class.getName(), INTEGER_TYPE_NAME);
        SUPPORTED_TYPES.put(Integer.class.getName(), INTEGER_TYPE_NAME);
    }

    /**
     * Converts value through its toString() into the boxed or primitive form of type, matching
     * either the wrapper's class name or the primitive TYPE. For example, "42" bound for an int
     * field becomes Integer 42, which Field.set unboxes. A parse failure throws
     * NumberFormatException to the caller. Boolean.parseBoolean gives false for anything but
     * "true" in any case. A Character target takes only the first char, and an empty string
     * throws. A null value is returned unchanged.
     */
    private static Object convertValue(Class<?> type, Object value) {
        if (value == null) {
            return value;
        }
        String typeName = type.getName();
        if ((typeName.equals(INTEGER_TYPE_NAME)) || (type.equals(Integer.TYPE))) {
            return Integer.parseInt(value.toString());
        }
        if (typeName.equals(STRING_TYPE_NAME)) {
            return value.toString();
        }
        if ((typeName.equals(LONG_TYPE_NAME)) || (type.equals(Long.TYPE))) {
            return Long.parseLong(value.toString());
        }
        if ((typeName.equals(BOOLEAN_TYPE_NAME)) || (type.equals(Boolean.TYPE))) {
            return Boolean.parseBoolean(value.toString());
        }
        if ((typeName.equals(BYTE_TYPE_NAME)) || (type.equals(Byte.TYPE))) {
            return Byte.parseByte(value.toString());
        }
        if ((typeName.equals(CHARACTER_TYPE_NAME)) || (type.equals(Character.TYPE))) {
            return value.toString().charAt(0);
        }
        if ((typeName.equals(DOUBLE_TYPE_NAME)) || (type.equals(Double.TYPE))) {
            return Double.parseDouble(value.toString());
        }
        if ((typeName.equals(FLOAT_TYPE_NAME)) || (type.equals(Float.TYPE))) {
            return Float.parseFloat(value.toString());
        }
        if ((typeName.equals(SHORT_TYPE_NAME)) || (type.equals(Short.TYPE))) {
            return Short.parseShort(value.toString());
        }
        if (typeName.equals(DATE_TYPE_NAME)) {
            return StringUtils.parseDate(value.toString(), DATE_PATTERN);
        }
        // For an array-typed field, a String value is wrapped in a one-element String array. Any
        // type not matched above gets value back as is.
        if ((type.isArray()) && ((value instanceof String))) {
            return new String[]{value.toString()};
        }
        return value;
    }

    /**
     * Returns null both when the field really holds null and when reading it throws, because every
     * Throwable is swallowed here.
     */
    public static Object getFieldValue(Object target, Field field) {
        Object objRet = null;
        if ((target != null) && (field != null)) {
            boolean isAccessible = field.isAccessible();
            field.setAccessible(true);
            try {
                objRet = field.get(target);
            } catch (Throwable ex) {

            }
            // Puts back the access flag that was saved before reading.
            field.setAccessible(isAccessible);
        }
        return objRet;
    }

    /**
     * ReflectUtils.findField searches up the superclasses and throws NoSuchFieldException when no
     * class declares the name. For a static field, Field.set ignores its target argument. An
     * IllegalAccessException is swallowed, which leaves the field unchanged.
     */
    public static void setStaticFieldValue(Class<?> cls, String fieldName, Object value) throws NoSuchFieldException {
        if ((cls == null) || (StringUtils.isEmpty(fieldName))) {
            return;
        }
        Field field = ReflectUtils.findField(cls, fieldName);
        boolean saveFieldAccessible = field.isAccessible();
        field.setAccessible(true);
        try {
            field.set(cls, convertValue(field.getType(), value));
        } catch (IllegalAccessException ex) {
        }
        field.setAccessible(saveFieldAccessible);
    }

    /**
     * Same steps as setStaticFieldValue, but the field is looked up on target's runtime class and
     * written on that instance.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) throws NoSuchFieldException {
        if ((target == null) || (StringUtils.isEmpty(fieldName))) {
            return;
        }
        Field field = ReflectUtils.findFieldOfObject(target, fieldName);
        boolean saveFieldAccessible = field.isAccessible();
        field.setAccessible(true);
        try {
            field.set(target, convertValue(field.getType(), value));
        } catch (IllegalAccessException ex) {
        }
        field.setAccessible(saveFieldAccessible);
    }

    /**
     * True only for names present as keys, such as "java.lang.Long". A primitive name such as
     * "long" is not a key.
     */
    public static boolean isSimpleTypeName(String fullName) {
        return SUPPORTED_TYPES.get(fullName) != null;
    }

    /**
     * Accepts the eight primitive types plus any type whose name is a key in SUPPORTED_TYPES. For
     * example, an int field and a String field give true, and an int[] field gives false.
     */
    public static boolean isSimpleField(Field field) {
        Class<?> type = field.getType();
        return (type.equals(Integer.TYPE)) || (type.equals(Long.TYPE)) ||
                (type.equals(Byte.TYPE)) || (type.equals(Boolean.TYPE)) ||
                (type.equals(Character.TYPE)) || (type.equals(Double.TYPE)) ||
                (type.equals(Float.TYPE)) || (type.equals(Short.TYPE)) ||
                (SUPPORTED_TYPES.get(type.getName()) != null);
    }
}
