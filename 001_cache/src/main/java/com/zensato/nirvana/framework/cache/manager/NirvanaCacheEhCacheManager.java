/*
 * Stores cache entries in an injected Ehcache instance, and does nothing while disabled. Reads
 * return stored strings as they are and turn other objects into JSON. The typed read converts
 * through JSON whenever the stored value is not already of the requested type.
 */
package com.zensato.nirvana.framework.cache.manager;

import cn.hutool.json.JSONUtil;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class NirvanaCacheEhCacheManager extends NirvanaCacheLocalManager {
    private Ehcache ehcache;

    @Override
    public String get(String key) {
        if (!isEnabled()) {
            return null;
        }
        Element element = ehcache.get(key);
        if (element == null) {
            return null;
        } else {
            Object value = element.getObjectValue();
            // Non-String values are serialized with Hutool's JSONUtil, so this overload always
            // yields text or null.
            return value instanceof String ? value.toString() : JSONUtil.toJsonStr(value);
        }
    }

    @Override
    public <T> T get(String key, Class<T> c) {
        if (!isEnabled()) {
            return null;
        }
        Element element = ehcache.get(key);
        if (element == null) {
            return null;
        } else {
            Object value = element.getObjectValue();
            if (value instanceof String) {
                // A stored String is cast when c accepts it, for example String.class or
                // Object.class; otherwise the text is parsed as JSON into c.
                return c.isInstance(value) ? c.cast(value) : JSONUtil.toBean(value.toString(), c);
            } else {
                // Only an exact class match skips conversion; a subclass instance of c still goes
                // through a JSON round trip.
                return value.getClass().equals(c) ? (T) value : JSONUtil.toBean(JSONUtil.toJsonStr(value), c);
            }
        }
    }

    @Override
    public void set(String key, Object value) {
        if (!isEnabled()) {
            return;
        }
        ehcache.put(new Element(key, value));
    }

    @Override
    public void set(String key, Object value, int expireSecond) {
        if (!isEnabled()) {
            return;
        }
        // The Ehcache Element constructor takes idle and live seconds, so expireSecond bounds both
        // how long the entry may sit unread and its total lifetime.
        ehcache.put(new Element(key, value, expireSecond, expireSecond));
    }

    @Override
    public void remove(String key) {
        if (!isEnabled()) {
            return;
        }
        ehcache.remove(key);
    }

    @Override
    public void remove(String... keys) {
        if (!isEnabled()) {
            return;
        }
        // A null varargs array is ignored, and each key is removed one by one through the
        // single-key overload.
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

        // The entry counts as existing if either the memory tier or the disk tier holds the key.
        return ehcache.isElementInMemory(key) || ehcache.isElementOnDisk(key);
    }

    /**
     * Must be called before any enabled operation, because every method dereferences ehcache.
     */
    public void setEhcache(final Ehcache ehcache) {
        this.ehcache = ehcache;
    }
}
