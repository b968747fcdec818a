/*
 * Calls methods and reads or writes fields by name on instances of one class through reflection,
 * returning null instead of throwing when a lookup or access fails. Every public call first
 * resolves its member through getMethod or getField, which look it up on mClass and cache it on
 * success. The call then invokes, reads or writes the member, logging and swallowing checked
 * reflection exceptions. A null result is ambiguous: it can mean failure, a void method or a real
 * null value. The caches are plain HashMaps with no locking.
 */
package com.talnemex.utils;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Wraps reflective access to members declared directly on one class, so inherited members are not
 * found. Lookups are made accessible once and cached, methods by name and parameter types, fields
 * by name.
 */
public class ReflectionHelper<T> {
    private final HashMap<String, Method> mCachedMethods = new HashMap<>();
    private final HashMap<String, Field> mCachedFields = new HashMap<>();
    private final Class<? extends T> mClass;

    public ReflectionHelper(Class<? extends T> clazz) {
        mClass = clazz;
    }

    /**
     * Passes boolean.class, so only a method declared with a primitive boolean parameter matches,
     * not one taking Boolean.
     */
    public Object callMethod(T target, String methodName, boolean arg) {
        return callMethod(target, methodName, boolean.class, arg);
    }

    public Object callMethod(T target, String methodName, int arg) {
        return callMethod(target, methodName, int.class, arg);
    }

    /**
     * argType must equal the declared parameter type exactly, because getDeclaredMethod does no
     * widening: a method taking long is not found with int.class. An exception thrown inside the
     * called method arrives wrapped in InvocationTargetException and is logged, and null is
     * returned.
     */
    public <TArg> Object callMethod(T target, String methodName, Class<TArg> argType, TArg arg) {
        final Method method = getMethod(methodName, argType);
        if (method != null) {
            try {
                // Only the two checked exceptions below are caught; unchecked ones such as
                // IllegalArgumentException for a wrong target type still propagate.
                return method.invoke(target, arg);
            } catch (IllegalAccessException e) {
                LogTv.e(this, e);
            } catch (InvocationTargetException e) {
                LogTv.e(this, e);
            }
        }
        return null;
    }

    public Object callMethod(T target, String methodName) {
        final Method method = getMethod(methodName);
        if (method != null) {
            try {
                return method.invoke(target);
            } catch (IllegalAccessException e) {
                LogTv.e(this, e);
            } catch (InvocationTargetException e) {
                LogTv.e(this, e);
            }
        }
        return null;
    }

    /**
     * The cache key is the method name together with the parameter types. A missing method is
     * not cached, so each call retries and logs again.
     */
    private Method getMethod(String methodName, Class<?>... params) {
        // Arrays.toString renders each Class through toString, so setFoo(int) gives the key
        // "setFoo[int]" and a no-argument getFoo gives "getFoo[]". Overloads therefore get
        // separate entries.
        final String key = methodName + Arrays.toString(params);
        Method method = mCachedMethods.get(key);
        if (method == null) {
            try {
                method = mClass.getDeclaredMethod(methodName, params);
                // The accessible flag is set on the cached Method, so later calls reuse it without
                // setting it again.
                method.setAccessible(true);
                mCachedMethods.put(key, method);
            } catch (NoSuchMethodException e) {
                LogTv.e(this, e);
            }
        }
        return method;
    }

    public Object getFieldValue(T target, String fieldName) {
        final Field field = getField(fieldName);
        if (field != null) {
            try {
                return field.get(target);
            } catch (IllegalAccessException e) {
                LogTv.e(this, e);
            }
        }
        return null;
    }

    public void setFieldValue(T target, String fieldName, Object value) {
        final Field field = getField(fieldName);
        if (field != null) {
            try {
                // A value of the wrong type makes set throw IllegalArgumentException, which is not
                // caught here.
                field.set(target, value);
            } catch (IllegalAccessException e) {
                LogTv.e(this, e);
            }
        }
    }

    /**
     * Keyed by field name; failures are not cached.
     */
    @Nullable
    private Field getField(String fieldName) {
        Field field = mCachedFields.get(fieldName);
        if (field == null) {
            try {
                field = mClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                mCachedFields.put(fieldName, field);
            } catch (NoSuchFieldException e) {
                LogTv.e(this, e);
            }
        }
        return field;
    }
}
