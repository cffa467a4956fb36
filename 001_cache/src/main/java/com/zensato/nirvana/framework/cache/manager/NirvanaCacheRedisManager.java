/*
 * Stores cache entries in Redis through a pooled Jedis connection, and does nothing while
 * disabled. Values are written as strings, with non-String objects serialized to JSON. Typed reads
 * parse them back unless the requested type accepts the raw string.
 */
package com.zensato.nirvana.framework.cache.manager;

import cn.hutool.json.JSONUtil;

import org.apache.logging.log4j.util.Strings;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class NirvanaCacheRedisManager extends NirvanaCacheRemoteManager {
    private JedisPool jedisPool;


    @Override
    public String get(String key) {
        if (!isEnabled()) {
            return null;
        }
        // Each call borrows a connection from the pool, and try-with-resources returns it when the
        // block ends.
        try (Jedis resource = jedisPool.getResource()) {
            return resource.get(key);
        }
    }

    @Override
    public <T> T get(String key, Class<T> c) {
        if (!isEnabled()) {
            return null;
        }
        try (Jedis resource = jedisPool.getResource()) {
            String value = resource.get(key);
            // A missing or blank value gives null; a String-compatible c gets the raw text, and
            // any other type is parsed from JSON.
            return Strings.isNotBlank(value) ? c.isInstance(value) ? c.cast(value) : JSONUtil.toBean(value, c) : null;
        }
    }

    @Override
    public void set(String key, Object value) {
        if (!isEnabled()) {
            return;
        }
        try (Jedis resource = jedisPool.getResource()) {
            // set and expire action not Atomic operation
            resource.del(key);
            resource.set(key, value instanceof String ? value.toString() : JSONUtil.toJsonStr(value));
            // Without an explicit expiry, entries live 3600 seconds, which is one hour.
            resource.expire(key, 3600);
        }
    }

    @Override
    public void set(String key, Object value, int expireSecond) {
        if (!isEnabled()) {
            return;
        }
        try (Jedis resource = jedisPool.getResource()) {
            // set and expire action not Atomic operation
            resource.del(key);
            resource.set(key, value instanceof String ? value.toString() : JSONUtil.toJsonStr(value));
            // Redis EXPIRE with zero or negative seconds deletes the key, so such an expireSecond
            // leaves nothing stored.
            resource.expire(key, expireSecond);
        }
    }

    @Override
    public void remove(String key) {
        if (!isEnabled()) {
            return;
        }
        try (Jedis resource = jedisPool.getResource()) {
            resource.del(key);
        }
    }

    @Override
    public void remove(String... keys) {
        if (!isEnabled()) {
            return;
        }
        try (Jedis resource = jedisPool.getResource()) {
            // All keys are deleted with one DEL command in one round trip, not one call per key.
            resource.del(keys);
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
        try (Jedis resource = jedisPool.getResource()) {
            // Existence is tested by fetching the value, so any stored string, even an empty one,
            // counts as present.
            return resource.get(key) != null;
        }
    }

    public void setJedisPool(final JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }
}
