/*
 * Common contract for the cache backends: string and typed reads, writes with optional expiry,
 * removal, and an enabled check.
 */
package com.zensato.nirvana.framework.cache.manager;

public interface NirvanaCacheManager {

    String get(String key);

    <T> T get(String key, Class<T> c);

    void set(String key, Object value);

    void set(String key, Object value, int expireSecond);

    void remove(String key);

    void remove(String... keys);

    boolean isEnabled();

    boolean isExist(String key);
}
