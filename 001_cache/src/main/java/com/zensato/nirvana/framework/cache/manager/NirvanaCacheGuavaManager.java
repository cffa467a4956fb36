/*
 * Stores cache entries in an injected Guava Cache, and does nothing while disabled. It has the
 * same read conversions as the Ehcache manager: strings come back as they are and other objects as
 * JSON. The typed read casts on an exact type match and otherwise converts through JSON.
 */
package com.zensato.nirvana.framework.cache.manager;

import cn.hutool.json.JSONUtil;

import com.google.common.cache.Cache;

import org.springframework.cache.annotation.EnableCaching;

@EnableCaching
public class NirvanaCacheGuavaManager extends NirvanaCacheLocalManager {
    private Cache<Object, Object> builder;

    @Override
    public String get(String key) {
        if (!isEnabled()) {
            return null;
        }
        Object value = builder.getIfPresent(key);
        // A missing key gives null; a stored String is returned as is, and any other object is
        // serialized to JSON.
        return value == null ? null : value instanceof String ? value.toString() : JSONUtil.toJsonStr(value);
    }

    @Override
    public <T> T get(String key, Class<T> c) {
        if (!isEnabled()) {
            return null;
        }
        Object value = builder.getIfPresent(key);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return c.isInstance(value) ? c.cast(value) : JSONUtil.toBean(value.toString(), c);
        } else {
            // Only when the stored object's class equals c exactly is it returned
            // uncast-converted; otherwise it is rebuilt from its JSON form.
            return value.getClass().equals(c) ? (T) value : JSONUtil.toBean(JSONUtil.toJsonStr(value), c);
        }
    }

    @Override
    public void set(String key, Object value) {
        if (!isEnabled()) {
            return;
        }
        builder.put(key, value);
    }

    @Override
    public void set(String key, Object value, int expireSecond) {
        if (!isEnabled()) {
            return;
        }
        // expireSecond is not passed to Guava, so the entry's lifetime follows whatever expiry the
        // injected Cache was built with.
        builder.put(key, value);
    }

    @Override
    public void remove(String key) {
        if (!isEnabled()) {
            return;
        }
        builder.invalidate(key);
    }

    @Override
    public void remove(String... keys) {
        if (!isEnabled()) {
            return;
        }
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            remove(key);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isExist(String key) {
        if (!isEnabled()) {
            return false;
        }
        // Guava caches do not hold null values, so a non-null lookup means the key is present.
        return builder.getIfPresent(key) != null;
    }

    public void setBuilder(final Cache<Object, Object> builder) {
        this.builder = builder;
    }
}
