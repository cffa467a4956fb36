/*
 * Reads any field by reflection, including private fields and fields declared in superclasses,
 * through Spring's ReflectionUtils.
 */
package com.zensato.nirvana.framework.datasource.util;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

/**
 * 反射工具
 */
public class ReUtils {

    private ReUtils() {
    }

    /**
     * 读取对象的字段值（包括私有字段）
     */
    public static Object getFieldValue(Object target, String fieldName) {
        Field field = ReflectionUtils.findField(target.getClass(), fieldName);
        // findField gives null when no field has the name, so an unknown name fails with an
        // exception here instead of returning null.
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, target);
    }
}
