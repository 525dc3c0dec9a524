// Stand-in for Firebase Firestore (not served here): turns objects into stored fields through their
// getters, and stored fields into new objects through their setters, as Firestore maps them.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PojoMapper {

    static Map<String, Object> toMap(Object pojo) {
        Map<String, Object> data = new HashMap<>();
        for (Method method : pojo.getClass().getMethods()) {
            String name = method.getName();
            // Only get-prefixed getters are read here; Firestore's mapper also reads is-prefixed
            // boolean getters and public fields.
            if (name.startsWith("get") && !name.equals("getClass") && method.getParameterTypes().length == 0)
                data.put(property(name), copy(invoke(method, pojo)));
        }
        return data;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            T object = type.newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && method.getParameterTypes().length == 1 && data.containsKey(property(name)))
                    method.invoke(object, convert(data.get(property(name)), method.getParameterTypes()[0]));
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    private static String property(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }

    private static Object copy(Object value) {
        if (value instanceof List)
            return new ArrayList<Object>((List<?>) value);
        if (value instanceof Date)
            return new Date(((Date) value).getTime());
        return value;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            // An out-of-range number is silently cut by intValue here, whereas Firestore throws
            // when a stored number does not fit in an int.
            if (type == int.class || type == Integer.class)
                return number.intValue();
            if (type == long.class || type == Long.class)
                return number.longValue();
            if (type == double.class || type == Double.class)
                return number.doubleValue();
        }
        return copy(value);
    }

    private static Object invoke(Method method, Object target) {
        try {
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
