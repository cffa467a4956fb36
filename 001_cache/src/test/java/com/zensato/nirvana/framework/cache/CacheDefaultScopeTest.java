/*
 * Checks that when the cache is configured with one top-level cache type and no named scopes, it
 * becomes the default scope. Methods annotated without a scope are cached there, and the same
 * manager is found under both "defaultScope" and the empty name. A Redis server must be reachable
 * at the configured host and port.
 */
package com.zensato.nirvana.framework.cache;

import com.zensato.nirvana.framework.cache.annotation.NirvanaCache;
import com.zensato.nirvana.framework.cache.context.NirvanaCacheContext;
import com.zensato.nirvana.framework.core.annotation.EnableNirvana;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Service;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = CacheDefaultScopeTest.App.class, properties = {
        "nirvana.cache.cache-type=REDIS",
        "nirvana.cache.redis-host=127.0.0.1",
        "nirvana.cache.redis-port=6379",
        "nirvana.cache.redis-timeout=2000"})
public class CacheDefaultScopeTest {

    @EnableNirvana
    public static class App {
    }

    @Service
    public static class CounterService {
        /**
         * Counts real executions, so the number in the returned string shows whether the body ran
         * or the cache answered.
         */
        final AtomicInteger runs = new AtomicInteger();

        @NirvanaCache(key = "counter:{id}", expireSecond = 60)
        public String count(String id) {
            return id + ":" + runs.incrementAndGet();
        }
    }

    @Autowired
    private CounterService service;

    @Test
    public void aSingleCacheTypeIsTheDefaultScope() {
        // Base-36 nano time gives each run fresh keys, because Redis keeps entries from earlier
        // runs.
        String id = Long.toString(System.nanoTime(), 36);
        assertEquals(id + ":1", service.count(id));
        // The second call must return the cached ":1" and not ":2".
        assertEquals(id + ":1", service.count(id));
        assertSame(NirvanaCacheContext.get("defaultScope"), NirvanaCacheContext.get(""));
        // The {id} placeholder is filled with the argument value, so the stored key is "counter:"
        // followed by the id.
        assertEquals(id + ":1", NirvanaCacheContext.get("defaultScope").get("counter:" + id));
    }
}
