/*
 * Exercises named cache scopes side by side: Ehcache, Guava, Redis on database 1, and a disabled
 * Guava scope, each chosen per method through the scope attribute of @NirvanaCache. UserService
 * counts how often each method body really runs, and the tests compare those counts to tell cache
 * hits from misses. They also check that clearup methods run every time and remove the keys they
 * name, and that keys are built from arguments, nested fields and formatted dates. Other tests
 * drive the managers from NirvanaCacheContext directly. Redis must be reachable at the configured
 * host and port.
 */
package com.zensato.nirvana.framework.cache;

import com.zensato.nirvana.framework.cache.annotation.NirvanaCache;
import com.zensato.nirvana.framework.cache.context.NirvanaCacheContext;
import com.zensato.nirvana.framework.cache.manager.NirvanaCacheManager;
import com.zensato.nirvana.framework.core.annotation.EnableNirvana;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import redis.clients.jedis.Jedis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Service;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The off scope is a full Guava setup with enabled=false, so it can be looked up but stores
 * nothing.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CacheScopesTest.App.class, properties = {
        "nirvana.cache.scopes.ehcache.cache-type=EHCACHE",
        "nirvana.cache.scopes.guava.cache-type=GUAVA",
        "nirvana.cache.scopes.guava.guava-maximum-size=100",
        "nirvana.cache.scopes.guava.guava-expire-after-access=600",
        "nirvana.cache.scopes.redis.cache-type=REDIS",
        "nirvana.cache.scopes.redis.redis-host=127.0.0.1",
        "nirvana.cache.scopes.redis.redis-port=6379",
        "nirvana.cache.scopes.redis.redis-timeout=2000",
        "nirvana.cache.scopes.redis.redis-database=1",
        "nirvana.cache.scopes.off.cache-type=GUAVA",
        "nirvana.cache.scopes.off.enabled=false",
        "nirvana.cache.scopes.off.guava-maximum-size=100",
        "nirvana.cache.scopes.off.guava-expire-after-access=600"})
public class CacheScopesTest {

    /** Redis keeps its keys between runs: each run uses ids of its own */
    private static final String RUN = Long.toString(System.nanoTime(), 36);

    @EnableNirvana
    public static class App {
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class User {
        private String id;
        private String name;
    }

    @Service
    public static class UserService {
        /**
         * Counters live in the singleton service and are shared by every test in the class. A test
         * that calls a method other tests also use reads the count first and compares against
         * that.
         */
        private final Map<String, AtomicInteger> runs = new ConcurrentHashMap<>();

        int runs(String method) {
            // computeIfAbsent makes a method that never ran read as zero instead of failing.
            return runs.computeIfAbsent(method, m -> new AtomicInteger()).get();
        }

        private void ran(String method) {
            runs.computeIfAbsent(method, m -> new AtomicInteger()).incrementAndGet();
        }

        @NirvanaCache(key = "name:{id}", scope = "ehcache")
        public String name(String id) {
            ran("name");
            return "name-" + id;
        }

        @NirvanaCache(key = "user:{id}", scope = "redis")
        public User find(String id) {
            ran("find");
            return new User(id, "Alice");
        }

        @NirvanaCache(key = "list:{id}", scope = "guava")
        public List<User> list(String id) {
            ran("list");
            return Arrays.asList(new User(id, "a"), new User(id, "b"));
        }

        @NirvanaCache(key = "map:{id}", scope = "ehcache")
        public Map<String, Object> map(String id) {
            ran("map");
            return Collections.singletonMap("id", id);
        }

        @NirvanaCache(key = "users:{id}", scope = "redis")
        public Map<String, User> users(String id) {
            ran("users");
            return Collections.singletonMap("a", new User(id, "a"));
        }

        @NirvanaCache(key = "size:{id}", scope = "ehcache")
        public int size(String id) {
            ran("size");
            return id.length();
        }

        /**
         * Uses the same key pattern as list. With clearup the body runs on every call and the list
         * entry under that key is removed.
         */
        @NirvanaCache(key = "list:{id}", scope = "guava", clearup = true)
        public String clear(String id) {
            ran("clear");
            return "cleared";
        }

        /**
         * A comma separates two key patterns, both filled from the same argument. The test checks
         * that the list key is gone afterwards.
         */
        @NirvanaCache(key = "list:{id},name:{id}", scope = "guava", clearup = true)
        public void clearAll(String id) {
            ran("clearAll");
        }

        /**
         * {user.id} reads a field of the argument, and format applies to the Date, LocalDate and
         * LocalDateTime arguments. All three are expected as yyyyMMdd, so the date-time is reduced
         * to its day.
         */
        @NirvanaCache(key = "day:{user.id}:{day}:{date}:{time}", scope = "guava", format = "yyyyMMdd")
        public String day(User user, Date day, LocalDate date, LocalDateTime time) {
            ran("day");
            return "day";
        }

        /**
         * Without format, a LocalDate is written into the key as a full timestamp at midnight in
         * yyyy-MM-dd HH:mm:ss form, as the key test checks.
         */
        @NirvanaCache(key = "since:{date}", scope = "guava")
        public String since(LocalDate date) {
            return "since";
        }

        @NirvanaCache(key = "off:{id}", scope = "off")
        public String off(String id) {
            ran("off");
            return "off";
        }
    }

    @Autowired
    private UserService service;

    @Test
    public void returnValuesAreCachedPerKey() {
        String id = "u1-" + RUN;
        // list is also called by the clearup test, whose order is not fixed, so its count is
        // compared to this starting value.
        int listRuns = service.runs("list");
        assertEquals("name-" + id, service.name(id));
        assertEquals("name-" + id, service.name(id));
        assertEquals(1, service.runs("name"));
        // A different id makes a different key, so the body runs again and the count goes to 2.
        service.name("other-" + RUN);
        assertEquals(2, service.runs("name"));

        // The Redis scope must give back an equal User object. A value stored as JSON is read back
        // into the declared return type.
        assertEquals(new User(id, "Alice"), service.find(id));
        assertEquals(new User(id, "Alice"), service.find(id));
        assertEquals(1, service.runs("find"));

        // Generic List and Map returns keep their element types when read back, so the elements
        // compare equal to User objects.
        assertEquals(Arrays.asList(new User(id, "a"), new User(id, "b")), service.list(id));
        assertEquals(Arrays.asList(new User(id, "a"), new User(id, "b")), service.list(id));
        assertEquals(listRuns + 1, service.runs("list"));

        assertEquals(id, service.map(id).get("id"));
        assertEquals(id, service.map(id).get("id"));
        assertEquals(1, service.runs("map"));

        assertEquals(new User(id, "a"), service.users(id).get("a"));
        assertEquals(new User(id, "a"), service.users(id).get("a"));
        assertEquals(1, service.runs("users"));

        // A primitive int return is cached as well and is unboxed on the way back.
        assertEquals(id.length(), service.size(id));
        assertEquals(id.length(), service.size(id));
        assertEquals(1, service.runs("size"));
    }

    @Test
    public void clearupRunsTheMethodAndRemovesItsKeys() {
        String id = "u2-" + RUN;
        // Fills the list entry so that clear has something to remove.
        service.list(id);
        int listRuns = service.runs("list");
        assertEquals("cleared", service.clear(id));
        assertEquals("cleared", service.clear(id));
        // clearup does not cache the method's own result: both calls ran.
        assertEquals(2, service.runs("clear"));
        assertFalse(NirvanaCacheContext.get("guava").isExist("list:" + id));
        // After the removal, list misses once and runs again.
        service.list(id);
        assertEquals(listRuns + 1, service.runs("list"));

        service.clearAll(id);
        assertEquals(1, service.runs("clearAll"));
        assertFalse(NirvanaCacheContext.get("guava").isExist("list:" + id));
    }

    @Test
    public void keysTakeArgumentValuesFieldsAndFormattedDates() {
        // Date(0) is formatted in the local time zone, so the expected day is computed with
        // SimpleDateFormat rather than written out.
        Date epoch = new Date(0);
        service.day(new User("u3", "x"), epoch, LocalDate.of(2024, 1, 2), LocalDateTime.of(2024, 3, 4, 5, 6));
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(epoch);
        assertTrue(NirvanaCacheContext.get("guava").isExist("day:u3:" + day + ":20240102:20240304"));
        service.since(LocalDate.of(2024, 1, 2));
        assertTrue(NirvanaCacheContext.get("guava").isExist("since:2024-01-02 00:00:00"));
    }

    @Test
    public void everyManagerSetsGetsAndRemoves() {
        // The same sequence runs against each backend, so set, isExist, typed get, raw JSON get
        // and remove must behave alike.
        for (String scope : Arrays.asList("ehcache", "guava", "redis")) {
            NirvanaCacheManager manager = NirvanaCacheContext.get(scope);
            String key = "direct:" + RUN;
            manager.set(key, new User("u4", "Bob"), 60);
            assertTrue(scope, manager.isExist(key));
            assertEquals(scope, new User("u4", "Bob"), manager.get(key, User.class));
            assertTrue(scope, manager.get(key).contains("\"name\":\"Bob\""));
            manager.remove(key);
            assertFalse(scope, manager.isExist(key));
            // After remove, get yields null rather than throwing.
            assertNull(scope, manager.get(key));
            // A plain string must round-trip unchanged through the typed get.
            manager.set(key, "plain text", 60);
            assertEquals(scope, "plain text", manager.get(key, String.class));
        }
    }

    @Test
    public void aRedisScopeUsesItsDatabase() {
        NirvanaCacheContext.get("redis").set("db:" + RUN, "one", 60);
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            // The scope was configured for database 1. A direct client reading the key from there
            // shows that the setting is used.
            jedis.select(1);
            assertEquals("one", jedis.get("db:" + RUN));
        }
    }

    @Test
    public void aDisabledScopeStoresNothing() {
        NirvanaCacheManager off = NirvanaCacheContext.get("off");
        // set on the disabled scope is accepted without error, but nothing is stored, and the
        // annotated method runs on every call.
        off.set("k", "v");
        assertFalse(off.isExist("k"));
        service.off("u5");
        service.off("u5");
        assertEquals(2, service.runs("off"));
    }
}
