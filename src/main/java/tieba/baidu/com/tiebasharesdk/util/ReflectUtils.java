/*
 * Static reflection helpers that find fields and methods by searching from a class up through its
 * superclasses, stopping before Object. They read and write fields with access opened temporarily,
 * build getter names and invoke methods by name. Most lookups return null for a null target or an
 * empty name. Reflection failures during invoke, get or set are swallowed, while a missing field
 * or method is reported by NoSuchFieldException or NoSuchMethodException.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
	private ReflectUtils() {

	}

	/**
	 * fieldName must be non-empty, because substring(0, 1) throws on an empty string.
	 */
	private static String toIsGetterName(String field) {
		return "is" + field.substring(0, 1).toUpperCase() + field.substring(1);
	}

	private static String toSetterName(String field) {
		return "set" + field.substring(0, 1).toUpperCase() + field.substring(1);
	}

	/**
	 * Parameter types come from each argument's runtime class and must match exactly. For example,
	 * a method taking int is not found when given Integer 5, because Integer.class is not
	 * int.class. A null argument throws NullPointerException. An exception thrown by the invoked
	 * method is swallowed, so the result is then null.
	 */
	public static Object invokeMethod(Object target, String methodName, Object... arguments) throws NoSuchMethodException {
		if ((target == null) || (StringUtils.isEmpty(methodName))) {
			return null;
		}
		Class[] argumentClasses = new Class[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			argumentClasses[i] = arguments[i].getClass();
		}
		Class cls = target.getClass();
		Class testCls = cls;
		Method method = null;
		// Tries each class from the runtime class upward, so the most derived declaration wins and
		// private superclass methods can still be found.
		while (testCls != Object.class) {
			try {
				method = testCls.getDeclaredMethod(methodName, argumentClasses);
				break;
			} catch (NoSuchMethodException e) {
				testCls = testCls.getSuperclass();
			}
		}
		if (method == null) {
			throw new NoSuchMethodException(
					"No Such Method:" + cls.getSimpleName() + methodName);
		}
		boolean saveMethodAccessible = method.isAccessible();
		method.setAccessible(true);
		Object result = null;
		try {
			result = method.invoke(target, arguments);
		} catch (Exception e) {
		}
		method.setAccessible(saveMethodAccessible);
		return result;
	}

	/**
	 * Any Throwable while reading gives null, so null does not tell a stored null apart from a
	 * failure.
	 */
	public static Object getFieldValue(Object target, Field field) {
		Object objRet = null;
		if ((target != null) && (field != null)) {
			boolean saveFieldAccessible = field.isAccessible();
            try {
                field.setAccessible(true);
                objRet = field.get(target);
                field.setAccessible(saveFieldAccessible);
            } catch (Throwable e) {
            }
		}
		return objRet;
	}

	/**
	 * Boolean fields yield "is" + Name, and all other fields "get" + Name; for
	 * field "name" of type String this gives "getName".
	 */
	public static String getAccessorName(Class<?> valueType, String fieldName) {
		// Only the primitive type, named "boolean", takes the "is" form. A java.lang.Boolean field
		// named "flag" gives "getFlag". A null type or an empty name gives null.
		return (valueType == null) || (StringUtils.isEmpty(fieldName)) ? null
				: (valueType.getName().equals("boolean") ? toIsGetterName(fieldName)
				: new StringBuilder().append("get")
				.append(fieldName.substring(0, 1).toUpperCase())
				.append(fieldName.substring(1)).toString());
	}

	/**
	 * The field's declared type is passed to getAccessorName as the value type, so the name
	 * follows the field's type.
	 */
	public static Method getGetterMethod(Class<?> objectType, String fieldName) {
		// getMethod finds only public methods, including inherited ones, that take no arguments.
		// For example, a primitive boolean field "active" looks up "isActive". Returns null when
		// either the field or the method is missing.
		try {
			String name = getAccessorName(getFieldType(objectType, fieldName), fieldName);
			return objectType.getMethod(name, new Class[0]);
		} catch (NoSuchMethodException ex) {
		} catch (NoSuchFieldException ex) {
		}
		return null;
	}

	/**
	 * Looks only for a public method with no parameters. When none exists, it prints the stack
	 * trace and returns null.
	 */
	public static Method getPublicMethod(Class<?> objectType, String methodName) {
		try {
			return objectType.getMethod(methodName, new Class[0]);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Searches from target's runtime class upward through its superclasses.
	 */
	public static Field findFieldOfObject(Object target, String fieldName) throws NoSuchFieldException {
		if ((target == null) || (StringUtils.isEmpty(fieldName))) {
			return null;
		}
		Class cls = target.getClass();

		return findField(cls, fieldName);
	}

	/**
	 * Returns the first declaration found, starting from cls, so a subclass field hides a
	 * superclass field with the same name. A null class or an empty name gives null instead of an
	 * exception. If no class declares the name, NoSuchFieldException is thrown.
	 */
	public static Field findField(Class<?> cls, String fieldName) throws NoSuchFieldException {
		if ((cls == null) || (StringUtils.isEmpty(fieldName))) {
			return null;
		}
		Class<?> testCls = cls;
		while (testCls != Object.class) {
			try {
				Field targetField = testCls.getDeclaredField(fieldName);
				return targetField;
			} catch (NoSuchFieldException e) {
				testCls = testCls.getSuperclass();
			}
		}
		throw new NoSuchFieldException(
				"No such field: " + cls.getName() + "." + fieldName);
	}

	/**
	 * Returns the first field whose declared type is type or a subtype of it. Within one class the
	 * order comes from getDeclaredFields, which has no fixed order, so with two matching fields
	 * either one may be returned. Subclass fields are checked before superclass fields.
	 */
	public static Field findFieldByType(Class<?> cls, Class<?> type) {
		if (cls == null) {
			return null;
		}
		Class<?> testCls = cls;
		while (testCls != Object.class) {
			try {
				Field[] fields = testCls.getDeclaredFields();
				for (Field f : fields) {
					if (type.isAssignableFrom(f.getType())) {
						return f;
					}
				}
			} catch (Throwable e) {
			}
			testCls = testCls.getSuperclass();
		}
		return null;
	}

	/**
	 * Checks only the fields declared by target's own class. The test keeps a field whose declared
	 * type is a supertype of type, so passing ArrayList matches fields declared as List,
	 * Collection or Object.
	 */
	public static List<Field> listFieldsOfType(
			Object target, Class<?> type) {
		List<Field> fields = new ArrayList();
		Class cls = target.getClass();
		for (Field f : cls.getDeclaredFields()) {
			if (f.getType().isAssignableFrom(type)) {
				fields.add(f);
			}
		}
		return fields;
	}

	/**
	 * Writes value without any conversion, unlike BeanFieldUtils.setFieldValue. A value of the
	 * wrong type makes Field.set throw IllegalArgumentException.
	 */
	public static void setFieldValue(Object target, String fieldName, Object value) throws NoSuchFieldException {
		if ((target == null) || (StringUtils.isEmpty(fieldName))) {
			return;
		}
		Field field = findFieldOfObject(target, fieldName);
		boolean saveFieldAccessible = field.isAccessible();
		field.setAccessible(true);
		try {
			field.set(target, value);
		} catch (IllegalAccessException ex) {
		}
		field.setAccessible(saveFieldAccessible);
	}

	/**
	 * Searches up the superclasses like findFieldOfObject. An IllegalAccessException gives null,
	 * but a missing field throws NoSuchFieldException.
	 */
	public static Object getFieldValueByName(Object target, String name) throws NoSuchFieldException {
		Object objRet = null;
		if ((target == null) || (StringUtils.isEmpty(name))) {
			return objRet;
		}
		Field field = findFieldOfObject(target, name);
		boolean saveFieldAccessible = field.isAccessible();
		field.setAccessible(true);
		try {
			objRet = field.get(target);
		} catch (IllegalAccessException e) {
		}
		field.setAccessible(saveFieldAccessible);
		return objRet;
	}

	/**
	 * Returns the declared type of the nearest field with that name, as found by findField.
	 */
	public static Class<?> getFieldType(Class<?> cls, String name) throws NoSuchFieldException {
		Field field = findField(cls, name);
		return field.getType();
	}
}
