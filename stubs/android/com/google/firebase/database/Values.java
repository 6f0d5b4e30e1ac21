package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the Realtime Database stand-in: turns app values into tree values and back.
 * Tree values: String, Long (every whole number), Double, Boolean and node maps (see {@link FirebaseDatabase}).
 * A bean becomes a map of its properties: public getters getX()/isX() and public fields. A property's key is the
 * name after "get"/"is"/"set" with its first letter made lower case, unless the first two letters are both
 * capitals (getTeam_name: "team_name", isMatchVerified: "matchVerified", getTXNAMOUNT: "TXNAMOUNT").
 * Reading maps a node to a bean through public setters and public fields, converting numbers to the target's
 * number type; a String or boolean target takes only a string or a boolean (anything else throws, as a wrongly
 * typed value in the database would).
 */
final class Values {

    private Values() {
    }

    // ---- app value -> tree ----

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // A Character becomes a one-letter string here, whereas the public Firebase Database
        // mapper refuses to serialize Characters and asks for Strings.
        if (value instanceof Character) {
            return value.toString();
        }
        TreeMap<String, Object> node = FirebaseDatabase.newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + entry.getKey());
                }
                putChild(node, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(node, String.valueOf(i++), item);
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                putChild(node, String.valueOf(i), java.lang.reflect.Array.get(value, i));
            }
        } else {
            beanToTree(value, node);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    private static Object number(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) {
                return (long) d;
            }
            return d;
        }
        if (n instanceof java.math.BigDecimal || n instanceof java.math.BigInteger) {
            return number(n.doubleValue());
        }
        return n.longValue();
    }

    private static void beanToTree(Object bean, Map<String, Object> node) {
        for (Method m : bean.getClass().getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                    || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = m.getName();
            String property = null;
            if (name.startsWith("get") && name.length() > 3 && m.getReturnType() != void.class) {
                property = propertyName(name.substring(3));
            } else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                property = propertyName(name.substring(2));
            }
            if (property != null) {
                try {
                    putChild(node, property, m.invoke(bean));
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot read " + name + " of " + bean.getClass().getName(), e);
                }
            }
        }
        for (Field f : bean.getClass().getFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !node.containsKey(f.getName())) {
                try {
                    putChild(node, f.getName(), f.get(bean));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    static String propertyName(String rest) {
        if (rest.length() > 1 && Character.isUpperCase(rest.charAt(0)) && Character.isUpperCase(rest.charAt(1))) {
            return rest;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    // ---- tree -> app value ----

    /** A fresh copy the caller may change: maps stay maps, nodes keyed 0..n-1 (with a few gaps) become lists. */
    static Object toPlain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> node = (Map<?, ?>) value;
        int max = -1;
        boolean indexed = true;
        for (Object key : node.keySet()) {
            if (!FirebaseDatabase.isIndex((String) key)) {
                indexed = false;
                break;
            }
            max = Math.max(max, Integer.parseInt((String) key));
        }
        if (indexed && max < 2 * node.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(node.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        return (T) convert(value, (Type) type);
    }

    private static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                return toList(value, args[0], type);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(value, args[1], type);
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class)) {
            throw new IllegalArgumentException("Cannot map to " + type);
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) {
            return toPlain(value);
        }
        if (c == String.class) {
            return expect(value, String.class, type);
        }
        if (c == Boolean.class || c == boolean.class) {
            return expect(value, Boolean.class, type);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            return toNumber((Number) expect(value, Number.class, type), c);
        }
        if (c.isEnum()) {
            return enumValue(c, (String) expect(value, String.class, type));
        }
        if (Collection.class.isAssignableFrom(c)) {
            return toList(value, Object.class, type);
        }
        if (Map.class.isAssignableFrom(c)) {
            return toMap(value, Object.class, type);
        }
        return toBean((Map<?, ?>) expect(value, Map.class, type), c);
    }

    private static Object expect(Object value, Class<?> kind, Type target) {
        if (!kind.isInstance(value)) {
            // Every conversion failure in this stub throws IllegalArgumentException, whereas the
            // public mapper reports such failures as DatabaseException.
            throw new IllegalArgumentException("Failed to convert a value of type " + value.getClass().getName()
                    + " (" + value + ") to " + target.getTypeName());
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class<? extends Enum>) c, name);
    }

    private static Object toNumber(Number n, Class<?> c) {
        if (c == double.class || c == Double.class || c == Number.class) {
            return n.doubleValue();
        }
        if (c == float.class || c == Float.class) {
            return n.floatValue();
        }
        if (n instanceof Double && n.doubleValue() != Math.rint(n.doubleValue())) {
            throw new IllegalArgumentException("Failed to convert " + n + " to " + c.getName());
        }
        if (c == long.class || c == Long.class) {
            return n.longValue();
        }
        if (c == int.class || c == Integer.class) {
            // A whole number outside int's range wraps through intValue here, whereas the public
            // mapper throws for a value outside the 32-bit range.
            return n.intValue();
        }
        if (c == short.class || c == Short.class) {
            return n.shortValue();
        }
        if (c == byte.class || c == Byte.class) {
            return n.byteValue();
        }
        throw new IllegalArgumentException("Cannot map a number to " + c.getName());
    }

    private static List<Object> toList(Object value, Type itemType, Type target) {
        List<Object> list = new ArrayList<>();
        for (Object item : ((Map<?, ?>) expect(value, Map.class, target)).values()) {
            list.add(convert(item, itemType));
        }
        return list;
    }

    private static Map<String, Object> toMap(Object value, Type valueType, Type target) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) expect(value, Map.class, target)).entrySet()) {
            map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    private static Object toBean(Map<?, ?> node, Class<?> c) {
        Object bean;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(c.getName() + " needs a constructor without arguments", e);
        }
        Map<String, Method> setters = new LinkedHashMap<>();
        for (Method m : c.getMethods()) {
            if (!Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("set") && m.getName().length() > 3
                    && m.getParameterTypes().length == 1) {
                String property = propertyName(m.getName().substring(3));
                // of overloaded setters, the one taking what the getter returns
                if (!setters.containsKey(property) || m.getParameterTypes()[0] == getterType(c, m.getName())) {
                    setters.put(property, m);
                }
            }
        }
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String key = (String) entry.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    Object v = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, v);
                    }
                    continue;
                }
                Field field = publicField(c, key);
                if (field != null) {
                    Object v = convert(entry.getValue(), field.getGenericType());
                    if (v != null || !field.getType().isPrimitive()) {
                        field.set(bean, v);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot set " + key + " of " + c.getName(), e);
            }
        }
        return bean;
    }

    private static Class<?> getterType(Class<?> c, String setterName) {
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return c.getMethod(prefix + setterName.substring(3)).getReturnType();
            } catch (NoSuchMethodException e) {
                // try the next prefix
            }
        }
        return null;
    }

    private static Field publicField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            int mod = f.getModifiers();
            return Modifier.isStatic(mod) || Modifier.isFinal(mod) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
