/*
 * Reads the nirvana.cache properties from the environment and turns them into cache-manager bean
 * definitions before ordinary beans are created. Spring calls setEnvironment and
 * setApplicationContext before postProcessBeanDefinitionRegistry, so the scope map and the context
 * are ready when registration runs. Each scope is one named set of properties, and its cache type
 * decides whether an Ehcache, Redis or Guava manager is built for it. Each manager registers its
 * own bean, with its backing store passed in a properties map.
 */
package com.zensato.nirvana.framework.cache.configuration;

import cn.hutool.core.map.MapUtil;

import com.zensato.nirvana.framework.cache.annotation.CacheType;
import com.zensato.nirvana.framework.cache.manager.NirvanaCacheEhCacheManager;
import com.zensato.nirvana.framework.cache.manager.NirvanaCacheGuavaManager;
import com.zensato.nirvana.framework.cache.manager.NirvanaCacheRedisManager;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.DiskStoreConfiguration;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.BindResult;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Component
@EnableConfigurationProperties(NirvanaCacheProperties.class)
public class NirvanaCacheConfiguration implements ApplicationContextAware, BeanDefinitionRegistryPostProcessor, EnvironmentAware {

    private static final Logger log = LoggerFactory.getLogger(NirvanaCacheConfiguration.class);

    /**
     * Holds the bound nirvana.cache properties, and stays null when nothing is configured under
     * that prefix.
     */
    private NirvanaCacheProperties cacheProperties;
    public static final String NIRVANA_CACHE_PREFIX = "nirvana.cache";
    /**
     * Maps each scope name to its properties. It stays null when no properties were bound, and
     * then no manager is registered.
     */
    private Map<String, NirvanaCacheProperties> cacheScopes;

    private ApplicationContext applicationContext;

    @Override
    public void postProcessBeanDefinitionRegistry(@NonNull BeanDefinitionRegistry registry) throws BeansException {
        //初始化BeanDefinition
        if (MapUtil.isNotEmpty(cacheScopes)) {
            registryEhcache(registry);
            registryRedis(registry);
            registryGuava(registry);
        }
    }


    /**
     * Nothing is left to do here, because all the work happens in
     * postProcessBeanDefinitionRegistry.
     */
    @Override
    public void postProcessBeanFactory(@NonNull ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    @Override
    public void setEnvironment(@NonNull Environment environment) {
        // A NoSuchElementException while binding is ignored, which leaves caching off instead of
        // stopping startup.
        try {
            Binder binder = Binder.get(environment);
            BindResult<NirvanaCacheProperties> bindResult = binder.bind(NIRVANA_CACHE_PREFIX, NirvanaCacheProperties.class);
            // The field is assigned only when something was bound, so with the prefix absent
            // initConfiguration leaves the scope map unset.
            if (bindResult.isBound()) {
                this.cacheProperties = bindResult.get();
            }
            initConfiguration();
        } catch (NoSuchElementException e) {
        }
    }

    private void initConfiguration() {
        //这里如果没有属性则不进入
        if (cacheProperties != null) {
            // With cacheType NONE the named scopes map is used as it is. Any other type wraps the
            // top-level properties in a single scope named defaultScope, so cacheType REDIS gives
            // one Redis manager for defaultScope.
            if (cacheProperties.getCacheType().equals(CacheType.NONE)) {
                this.cacheScopes = cacheProperties.getScopes();
            } else {
                //新建一个多级,以defaultScope作为名称
                this.cacheScopes = new HashMap<>(4);
                cacheScopes.put("defaultScope", cacheProperties);
            }
        }
        log.info(MapUtil.isNotEmpty(this.cacheScopes) ? ">>Nirvana<< 缓存初始化成功 >> " + this.cacheScopes.keySet() : "缓存尚未开启，无法找到'nirvana.cache'相关配置");
    }

    /**
     * All Ehcache scopes share one CacheManager. Every cache must be added to the configuration
     * first, because the manager is created from it and getEhcache(k) below finds each cache by
     * its scope name.
     */
    private void registryEhcache(BeanDefinitionRegistry registry) {
        //构造config
        Configuration configuration = new Configuration();
        configuration.diskStore(new DiskStoreConfiguration().path("java.io.tmpdir"));

        cacheScopes.forEach((k, v) -> {
            if (CacheType.EHCACHE.equals(v.getCacheType())) {
                // Each cache is named after its scope, capped at the configured in-memory count,
                // and expires by idle and live time instead of being eternal.
                CacheConfiguration customApplicationCache = new CacheConfiguration(k, v.getEhcacheMaxElementsInMemory());
                customApplicationCache.eternal(false);
                customApplicationCache.memoryStoreEvictionPolicy(v.getEhcacheMemoryStoreEvictionPolicy());
                customApplicationCache.timeToIdleSeconds(v.getEhcacheTimeToIdleSeconds());
                customApplicationCache.timeToLiveSeconds(v.getEhcacheTimeToLiveSeconds());
                customApplicationCache.diskExpiryThreadIntervalSeconds(v.getEhcacheDiskExpiryThreadIntervalSeconds());
                configuration.addCache(customApplicationCache);
            }
        });

        // This is created even when no scope uses Ehcache, and it then holds no caches.
        CacheManager manager = CacheManager.create(configuration);

        cacheScopes.forEach((k, v) -> {
            if (CacheType.EHCACHE.equals(v.getCacheType())) {
                NirvanaCacheEhCacheManager nirvanaCacheEhCacheManager = new NirvanaCacheEhCacheManager();
                nirvanaCacheEhCacheManager.setScope(k);
                nirvanaCacheEhCacheManager.setEnabled(v.isEnabled());
                nirvanaCacheEhCacheManager.setApplicationContext(this.applicationContext);
                Map<String, Object> properties = Maps.newHashMap();
                // The manager receives its backing cache under the key ehcache.
                properties.put("ehcache", manager.getEhcache(k));
                nirvanaCacheEhCacheManager.registry(registry, properties);

            }
        });
    }

    /**
     * Each Redis scope gets its own JedisPool sized from its properties. testOnBorrow makes the
     * pool validate a connection before handing it out.
     */
    private void registryRedis(BeanDefinitionRegistry registry) {
        cacheScopes.forEach((k, v) -> {
            if (CacheType.REDIS.equals(v.getCacheType())) {
                NirvanaCacheRedisManager nirvanaCacheRedisManager = new NirvanaCacheRedisManager();

                JedisPoolConfig config = new JedisPoolConfig();
                config.setMaxTotal(v.getRedisMaxActive());
                config.setMaxIdle(v.getRedisMaxIdle());
                config.setMaxWaitMillis(v.getRedisMaxWait());
                config.setTestOnBorrow(true);

                nirvanaCacheRedisManager.setScope(k);
                nirvanaCacheRedisManager.setEnabled(v.isEnabled());
                nirvanaCacheRedisManager.setApplicationContext(this.applicationContext);
                Map<String, Object> properties = Maps.newHashMap();
                properties.put("jedisPool", new JedisPool(config, v.getRedisHost(), v.getRedisPort(), v.getRedisTimeout(),
                        Strings.isNotBlank(v.getRedisPassword()) ? v.getRedisPassword() : null, v.getRedisDatabase()));
                nirvanaCacheRedisManager.registry(registry, properties);

            }
        });
    }

    /**
     * Each Guava scope gets its own Cache, built here and passed under the key builder. A size or
     * expiry value of 0 or less leaves that limit off. Values of 1000 and 600 cap the cache at
     * 1000 entries and drop an entry 600 seconds after its last access.
     */
    private void registryGuava(BeanDefinitionRegistry registry) {
        cacheScopes.forEach((k, v) -> {
            if (CacheType.GUAVA.equals(v.getCacheType())) {
                NirvanaCacheGuavaManager nirvanaCacheGuavaManager = new NirvanaCacheGuavaManager();
                nirvanaCacheGuavaManager.setScope(k);
                nirvanaCacheGuavaManager.setEnabled(v.isEnabled());
                nirvanaCacheGuavaManager.setApplicationContext(this.applicationContext);
                Map<String, Object> properties = Maps.newHashMap();
                // 0 为不限制数量、不过期
                CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
                if (v.getGuavaMaximumSize() > 0) {
                    cacheBuilder.maximumSize(v.getGuavaMaximumSize());
                }
                if (v.getGuavaExpireAfterAccess() > 0) {
                    cacheBuilder.expireAfterAccess(v.getGuavaExpireAfterAccess(), TimeUnit.SECONDS);
                }
                properties.put("builder", cacheBuilder.build());
                nirvanaCacheGuavaManager.registry(registry, properties);

            }
        });
    }

    /**
     * Stored so each manager built above gets the same application context.
     */
    @Override
    public void setApplicationContext(@NonNull ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
