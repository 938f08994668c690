/*
 * Reads values out of nested maps of the shape parseJson builds, converts such maps to JSON text
 * and back, and fills objects from maps by reflection. Every getter goes through findValue, so a
 * key is found anywhere in the tree, and the first match in search order wins when it repeats.
 * mapToObject creates an instance and sets each entry through the setter that ReflectInvoker finds
 * by its MethodTag value, recursing into nested maps and lists of maps.
 */
package com.ralrolor.projectframe.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralrolor.projectframe.util.DensityUtil;

public class JsonMapUtils {

    /**
     * A missing key gives an empty list, and so does a value that is not an ArrayList, such as a
     * String, because the ClassCastException from the cast is caught.
     */
    public static ArrayList getList(Map<?, ?> data, String key) {
        Object obj = findValue(data, key);
        if (obj != null) {
            try {
                return ArrayList.class.cast(obj);
            } catch (Exception e) {
                return new ArrayList();
            }
        } else {
            return new ArrayList();
        }
    }

    /**
     * Never returns null; a missing or non-Map value gives a new empty HashMap, so writes to it do
     * not reach data.
     */
    public static Map<?, ?> getMap(Map<?, ?> data, String key) {
        Object obj = findValue(data, key);
        if (obj instanceof Map) {
            return Map.class.cast(obj);
        } else {
            return new HashMap<>();
        }
    }

    // Depth-first search for the key in nested maps and in maps inside lists
    private static Object findValue(Map<?, ?> data, String key) {
        if (data != null && !data.isEmpty() && !StringUtils.isEmpty(key)) {
            // The current level is checked before any descent, so a top-level key wins over a
            // deeper one. A key present with a null value returns null here; at a nested level
            // that null makes the caller go on to later entries.
            if (data.containsKey(key)) {
                return data.get(key);
            } else {
                for (Map.Entry entry : data.entrySet()) {
                    if (entry.getValue() instanceof Map) {
                        Object obj = findValue(Map.class.cast(entry.getValue()), key);
                        if (obj != null) {
                            return obj;
                        }
                    } else if (entry.getValue() instanceof List) {
                        List list = List.class.cast(entry.getValue());
                        for (Object obj : list) {
                            // Only map elements of a list are searched; lists nested directly in
                            // lists are passed over.
                            if (obj instanceof Map) {
                                obj = findValue(Map.class.cast(obj), key);
                                if (obj != null) {
                                    return obj;
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * A nested map or list comes back as its collection toString text, not JSON; a missing key
     * gives an empty string.
     */
    public static String getString(Map<?, ?> data, String key) {
        Object obj = findValue(data, key);
        if (obj != null) {
            return obj.toString();
        } else {
            return "";
        }
    }

    public static ArrayList getArrayList(Map<?, ?> data, String key) {
        Object obj = findValue(data, key);
        if (obj != null && obj instanceof List) {
            return ArrayList.class.cast(obj);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The found value must be an ArrayList of maps, otherwise a cast throws ClassCastException; a
     * missing key gives an empty list.
     */
    public static <T> ArrayList<T> getObjectList(Map<?, ?> data, String key, Class<T> clazz) {
        ArrayList<T> result = new ArrayList<>();
        Object obj = findValue(data, key);
        if (obj != null) {
            ArrayList list = ArrayList.class.cast(obj);
            for (Object o : list) {
                result.add(clazz.cast(toObject(Map.class.cast(o), clazz)));
            }
        }
        return result;
    }

    /**
     * Keys must be Strings, since each is cast. Nested maps are converted by recursion to text and
     * parsed back into a JSONObject; list elements that are maps are converted the same way,
     * others stored as they are.
     */
    public static String toJson(Map<?, ?> map) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry entry : map.entrySet()) {
            if (entry.getValue() instanceof Map) {
                json.put(String.class.cast(entry.getKey()),
                        new JSONObject(toJson(Map.class.cast(entry.getValue()))));
            } else if (entry.getValue() instanceof List) {
                JSONArray jsonArray = new JSONArray();
                List list = (List) entry.getValue();
                for (int i = 0; i < list.size(); i++) {
                    if (((List) entry.getValue()).get(i) instanceof Map) {
                        jsonArray.put(i, new JSONObject(toJson((Map) list.get(i))));
                    } else {
                        jsonArray.put(i, list.get(i));
                    }
                }
                json.put(String.class.cast(entry.getKey()), jsonArray);
            } else {
                json.put(String.class.cast(entry.getKey()), entry.getValue());
            }
        }
        String s = json.toString();
        return s;
    }

    /**
     * An empty input gives an empty map; invalid JSON throws JSONException. Keys are trimmed, so "
     * id" and "id" collide and the one read later overwrites the other.
     */
    public static HashMap<String, Object> parseJson(String jsonStr) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject object = new JSONObject(jsonStr);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object obj = object.get(key);
                if (obj instanceof JSONArray) {
                    String k = key.trim();
                    String value = obj + "";

                    List<String> stringArrays = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> jsonObjectList = new ArrayList<>();

                    // Object elements become maps by recursion; every other element, nested arrays
                    // included, is kept as its text.
                    JSONArray jsonArray = new JSONArray(value);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object newObj = jsonArray.get(i);
                        if (newObj instanceof JSONObject) {
                            jsonObjectList.add(parseJson(newObj + ""));
                        } else {
                            stringArrays.add(newObj + "");
                        }
                    }

                    // Only the more numerous kind survives and ties go to strings: for [1,
                    // {"a":2}, 3] two strings beat one object, giving ["1", "3"]; an empty array
                    // gives an empty string list.
                    if (jsonObjectList.size() <= stringArrays.size()) {
                        map.put(k, stringArrays);
                    } else {
                        map.put(k, jsonObjectList);
                    }
                } else if (obj instanceof JSONObject) {
                    String k = key.trim();
                    String value = obj + "";
                    map.put(k, parseJson(value));
                } else if (obj instanceof String) {
                    String k = key.trim();
                    String value = object.getString(key);
                    map.put(k, value);
                } else if (obj instanceof Boolean) {
                    String k = key.trim();
                    Boolean value = object.getBoolean(key);
                    map.put(k, value);
                } else if (obj instanceof Double) {
                    String k = key.trim();
                    Double value = object.getDouble(key);
                    map.put(k, value);
                } else if (obj instanceof Integer) {
                    String k = key.trim();
                    Integer value = object.getInt(key);
                    map.put(k, value);
                } else if (obj instanceof Long) {
                    String k = key.trim();
                    Long value = object.getLong(key);
                    map.put(k, value);
                } else {
                    String k = key.trim();
                    String value = obj + "";
                    map.put(k, value);
                }
            }
        }
        return map;
    }

    /**
     * A missing key gives null; a found value that is not a Map throws ClassCastException.
     */
    public static <T> T getObject(Map<?, ?> data, String key, Class<T> clazz) {
        T result = null;
        Object obj = findValue(data, key);
        if (obj != null) {
            result = toObject(Map.class.cast(obj), clazz);
        }
        return result;
    }

    public static <T> T toObject(Map<?, ?> data, Class<T> clazz) {
        return mapToObject(data, clazz, false);
    }

    /**
     * clazz needs an accessible no-argument constructor, else the error is logged and null
     * returned. With convertToStr set, plain values reach setters as text; toObject always passes
     * false.
     */
    private static <T> T mapToObject(Map<?, ?> data, Class<T> clazz, boolean convertToStr) {
        if (data == null || clazz == null) return null;
        T toT = null;
        try {
            toT = clazz.newInstance();
        } catch (Exception e) {
            DensityUtil.logError(e);
            return null;
        }
        for (Map.Entry entry : data.entrySet()) {
            // The name joins clazz.toString() with the key, matching the cache key ReflectInvoker
            // builds from each MethodTag value; entries without such a setter are skipped.
            Method method = ReflectInvoker.getInstance().findMethod(clazz,
                    clazz.toString() + entry.getKey());
            if (method != null && entry.getValue() instanceof Map) {
                // Type of the declared field named like the key
                Class objectClass = null;
                // Only fields declared on clazz itself are searched; with no matching field
                // objectClass stays null and the setter receives null.
                for (Field field : clazz.getDeclaredFields()) {
                    if (field.getName().equals(String.valueOf(entry.getKey()))) {
                        objectClass = field.getType();
                        break;
                    }
                }
                Object obj = mapToObject(Map.class.cast(entry.getValue()), objectClass, convertToStr);
                ReflectInvoker.getInstance().invoke(method, toT, obj);
            } else if (method != null && entry.getValue() instanceof List) {
                // Element type of the parameterized List field named like the key
                Class objectClass = null;
                for (Field field : clazz.getDeclaredFields()) {
                    // The field type must be List or a supertype of it, so a field declared as
                    // ArrayList does not match and its map elements become null.
                    if (field.getName().equals(String.valueOf(entry.getKey()))
                            && field.getType().isAssignableFrom(List.class)) {
                        Type genericType = field.getGenericType();
                        if (genericType != null && genericType instanceof ParameterizedType) {
                            objectClass = (Class) ((ParameterizedType) genericType).getActualTypeArguments()[0];
                            break;
                        }
                    }
                }
                ArrayList<Object> list = new ArrayList<>();
                ArrayList<?> old = ArrayList.class.cast(entry.getValue());
                for (Object obj : old) {
                    list.add(obj instanceof Map ? mapToObject(Map.class.cast(obj), objectClass, convertToStr) : obj);
                }
                ReflectInvoker.getInstance().invoke(method, toT, list);
            } else if (method != null) {
                // A value the setter does not accept makes invoke print the error and leaves that
                // property unset.
                ReflectInvoker.getInstance().invoke(method, toT,
                        convertToStr ? "" + entry.getValue() : entry.getValue());
            }
        }
        return toT;
    }
}
