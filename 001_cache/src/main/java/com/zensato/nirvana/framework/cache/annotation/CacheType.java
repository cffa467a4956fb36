package com.zensato.nirvana.framework.cache.annotation;

/**
 * NONE means each configured scope picks its own type; otherwise everything runs as one scope.
 */
public enum CacheType {

    /** 本地缓存 **/
    EHCACHE,
    /** redis **/
    REDIS,
    /** guava缓存 **/
    GUAVA,
    /** 配置NONE，表示多级缓存配置 **/
    NONE
}
