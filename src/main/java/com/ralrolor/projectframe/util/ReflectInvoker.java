/*
 * Finds one-argument methods by their MethodTag annotation and calls them, which is how
 * JsonMapUtils fills objects from maps. Tagged methods are cached in a static table under the
 * class's toString plus the tag value; invoke prints and swallows reflection failures.
 */
package com.ralrolor.projectframe.util;

import com.ralrolor.projectframe.annotation.MethodTag;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

public class ReflectInvoker
{
    private static ReflectInvoker instance;

    private static Map<String, Method> methodCache = new Hashtable<String, Method>();

    private ReflectInvoker()
    {
    }

    public static ReflectInvoker getInstance()
    {
        if( instance == null)
        {
            synchronized( ReflectInvoker.class)
            {
                if( instance == null)
                {
                    instance = new ReflectInvoker();
                }
            }
        }
        return instance;
    }

    public void invoke(Method method, Object toT, Object value) {
        try {
            method.invoke(toT, value);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On a miss the class's public methods, inherited ones included, are scanned and each tagged
     * method up to the match is cached; a name that matches nothing is not cached, so it is
     * rescanned on every call.
     */
    public Method findMethod(Class<?> clazz, String methodName) {
        if (methodCache.containsKey(methodName)) {
            return methodCache.get(methodName);
        }

        Method[] met = clazz.getMethods();
        for (Method method : met) {
            MethodTag tag = method.getAnnotation(MethodTag.class);
            if (tag != null) {
                String key = clazz.toString() + tag.value();
                methodCache.put(key, method);
                if (key.equals(methodName)) {
                    return method;
                }
            }
        }
        return null;
    }
}
