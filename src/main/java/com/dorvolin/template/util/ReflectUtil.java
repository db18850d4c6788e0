/*
 * Looks up a method or field by name, first on the given class and then on each superclass, and
 * returns the first declaration found after making it accessible.
 */
package com.dorvolin.template.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射取方法和字段（含父类声明的），并设为可访问
 */
public class ReflectUtil {

    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Walks getSuperclass up to Object, so private members declared in superclasses are found,
        // but interfaces are not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name; the message names the
        // starting class, not the last class searched.
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    public static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }
}
