/*
 * Runtime method annotation read by the caching aspect. It sets the cache key, the scope that
 * picks a cache manager and the expiry in seconds, and it can make a call evict its entries
 * instead of caching.
 */
package com.zensato.nirvana.framework.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NirvanaCache {

    @AliasFor("key")
    String value() default "";

    String key() default "";

    // 失效操作
    boolean clearup() default false;

    // 过期时间（秒）
    int expireSecond() default 1800;

    // 自定义key规则
    String format() default "yyyy-MM-dd HH:mm:ss";

    // 多级缓存处理
    String scope() default "";
}
