/*
 * Finds, by reflection, the class given as a type argument on an object's superclass chain, and
 * can instantiate it through its no-argument constructor, returning null whenever either step
 * fails.
 */
package com.tools.base.lib.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具：取对象父类上声明的第i个类型参数
 */
public class TUtil {

    public static <T> T getNewInstance(Object o, int i) {
        Class<T> cls = getInstance(o, i);
        if (cls == null) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getInstance(Object o, int i) {
        Class<?> cls = o.getClass();
        // Walks up from the runtime class, so a subclass of the generic base still resolves;
        // reaching Object without a match gives null.
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                // A type variable or parameterized argument is not a Class, so the search moves up
                // a level.
                if (i < args.length && args[i] instanceof Class) {
                    return (Class<T>) args[i];
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
