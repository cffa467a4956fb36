/*
 * Keeps a process-wide static map from scope name to cache manager, which the registry methods of
 * the manager classes fill through put. Callers read it through get: a blank scope falls back to
 * the only registered manager, and any other scope is looked up directly.
 */
package com.zensato.nirvana.framework.cache.context;

import com.zensato.nirvana.framework.cache.manager.NirvanaCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NirvanaCacheContext {
    private static final Logger log = LoggerFactory.getLogger(NirvanaCacheContext.class);

    private static final Map<String, NirvanaCacheManager> NIRVANA_CACHES = new HashMap<>(8);

    public static void put(String scope, NirvanaCacheManager nirvanaCacheManagerBean) {
        // A second registration under the same scope replaces the earlier manager, and only a
        // warning is logged.
        if (NIRVANA_CACHES.containsKey(scope)) {
            log.warn(">>Nirvana<< Cache bean was override > {}", scope);
        }
        NIRVANA_CACHES.put(scope, nirvanaCacheManagerBean);
    }

    public static NirvanaCacheManager get(final String scope) {
        return Strings.isBlank(scope) ? get() : NIRVANA_CACHES.get(scope);
    }

    public static NirvanaCacheManager get() {
        // For example, with one manager under "redis", get(null) returns it, while zero or two
        // registered managers make it throw.
        if (NIRVANA_CACHES.size() == 1) {
            return NIRVANA_CACHES.values().iterator().next();
        } else {
            throw new RuntimeException(">>Nirvana<< NirvanaCacheManager not found ,due to scope is null or " +
                    "current NirvanaCacheManager[length=" + NIRVANA_CACHES.keySet() + "] not only");
        }
    }
}
