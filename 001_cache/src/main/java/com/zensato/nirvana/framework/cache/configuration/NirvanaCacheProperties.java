/*
 * Binds settings under the "nirvana.cache" prefix into a mutable bean holding EHCache, Redis and
 * Guava options, plus named scopes that each repeat this whole structure.
 */
package com.zensato.nirvana.framework.cache.configuration;

import com.zensato.nirvana.framework.cache.annotation.CacheType;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "nirvana.cache")
public class NirvanaCacheProperties {

	/**
	 * Each scope value is a full nested property set; LinkedHashMap keeps the configured order of
	 * scopes.
	 */
	private Map<String, NirvanaCacheProperties> scopes = new LinkedHashMap<>();
	
	/**
	 * Defaults to NONE, so no backend is selected unless configured.
	 */
	private CacheType cacheType = CacheType.NONE;
	
	private boolean enabled = true;

	/**
	 * EHCache
	 */
	private int ehcacheMaxElementsInMemory = 1000;
	private String ehcacheMemoryStoreEvictionPolicy = "LRU";
	private long ehcacheTimeToIdleSeconds;
	private long ehcacheTimeToLiveSeconds;
	private long ehcacheDiskExpiryThreadIntervalSeconds = 30;
	

	/**
	 * Redis
	 */
	private int redisMaxActive = 100;
	private int redisMaxIdle = 500;
	private long redisMaxWait = 5000;
	/**
	 * Host stays null and port zero unless configured.
	 */
	private String redisHost;
	private int redisPort;
	private String redisPassword;
	private int redisTimeout;
	private int redisDatabase;

	/**
	 * Guava
	 */
	private long guavaMaximumSize;
	private long guavaExpireAfterAccess;
}
