/*
 * Starts small non-web contexts with chosen properties to check data source settings. An
 * EncryptAware bean decodes an encrypted password before the Druid pool is built, and startup
 * fails when encryption is on without such a bean. Without settings there are no pools.
 * EnvironmentPaser binds one or every nirvana.database.datasource entry from an Environment into
 * DataSourceWrap objects.
 */
package com.zensato.nirvana.framework.datasource;

import com.alibaba.druid.pool.DruidDataSource;
import com.zensato.nirvana.framework.core.annotation.EnableNirvana;
import com.zensato.nirvana.framework.datasource.configuration.EncryptAware;
import com.zensato.nirvana.framework.datasource.model.DataSourceWrap;
import com.zensato.nirvana.framework.datasource.util.EnvironmentPaser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DataSourceSettingsTest {

    @EnableNirvana
    public static class App {
    }

    /** The caller's password codec: the stored password is the real one reversed */
    public static class ReverseEncrypt implements EncryptAware {
        @Override
        public String encode(String password) {
            return new StringBuilder(password).reverse().toString();
        }

        @Override
        public String decode(String password) {
            // Reversal undoes itself, so decoding is the same as encoding again.
            return encode(password);
        }
    }

    private static ConfigurableApplicationContext start(Class<?>[] sources, String... properties) {
        // spring.config.name=none keeps the usual application property files from being read, so
        // only the properties passed here apply.
        return new SpringApplicationBuilder(sources).web(WebApplicationType.NONE)
                .properties("spring.config.name=none").properties(properties).run();
    }

    /**
     * Turns encryption on and defines one data source named secure whose password is stored
     * reversed.
     */
    private static final String[] ENCRYPTED = {"nirvana.database.encrypt=true",
            "nirvana.database.datasource.secure.url=jdbc:h2:mem:secure", "nirvana.database.datasource.secure.username=sa",
            "nirvana.database.datasource.secure.password=terces"};

    @Test
    public void encryptAwareDecodesPasswordsBeforeThePoolsAreBuilt() {
        // ReverseEncrypt is passed as a source, which makes it the EncryptAware bean the framework
        // uses.
        try (ConfigurableApplicationContext context = start(new Class<?>[]{App.class, ReverseEncrypt.class}, ENCRYPTED)) {
            // The pool must hold the decoded password, not the stored one.
            assertEquals("secret", context.getBean("secureDataSource", DruidDataSource.class).getPassword());
        }
    }

    @Test
    public void encryptWithoutEncryptAwareFailsAtStartUp() {
        try {
            // close runs only if startup unexpectedly succeeds.
            start(new Class<?>[]{App.class}, ENCRYPTED).close();
            fail();
        } catch (IllegalArgumentException e) {
            // The startup error names the isEncrypt setting.
            assertTrue(e.getMessage().contains("nirvana.database.isEncrypt 已配置为true"));
        }
    }

    @Test
    public void withoutSettingsThereAreNoPools() {
        try (ConfigurableApplicationContext context = start(new Class<?>[]{App.class})) {
            // With App alone and no datasource properties, no DataSource bean exists at all.
            assertEquals(0, context.getBeanNamesForType(DataSource.class).length);
        }
    }

    @Test
    public void environmentPaserBindsOneAndAllDatasources() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("nirvana.database.datasource.hq.url", "jdbc:h2:mem:hq");
        // Kebab-case keys bind to camelCase fields: is-primary binds to isPrimary and max-active
        // to maxActive.
        settings.put("nirvana.database.datasource.hq.is-primary", "true");
        settings.put("nirvana.database.datasource.hq.max-active", "12");
        // A comma-separated value binds to a list of two statements.
        settings.put("nirvana.database.datasource.hq.connection-init-sqls", "set a=1,set b=2");
        settings.put("nirvana.database.datasource.branch.url", "jdbc:h2:mem:branch");
        StandardEnvironment environment = new StandardEnvironment();
        environment.getPropertySources().addFirst(new MapPropertySource("test", settings));

        DataSourceWrap hq = EnvironmentPaser.parser(environment, "nirvana.database.datasource.hq", DataSourceWrap.class);
        assertTrue(hq.getIsPrimary());
        assertEquals(Integer.valueOf(12), hq.getMaxActive());
        assertEquals(Arrays.asList("set a=1", "set b=2"), hq.getConnectionInitSqls());

        // parserMap takes each name under the prefix, here hq and branch, as one entry.
        Map<String, DataSourceWrap> all = EnvironmentPaser.parserMap(environment, "nirvana.database.datasource", DataSourceWrap.class);
        assertEquals(2, all.size());
        assertEquals("jdbc:h2:mem:hq", all.get("hq").getUrl());
        assertEquals("jdbc:h2:mem:branch", all.get("branch").getUrl());
    }
}
