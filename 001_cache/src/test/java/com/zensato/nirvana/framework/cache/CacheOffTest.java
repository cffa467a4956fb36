/*
 * Starts the framework with no nirvana.cache settings and expects startup to succeed and to log
 * the message naming the missing 'nirvana.cache' configuration.
 */
package com.zensato.nirvana.framework.cache;

import com.zensato.nirvana.framework.core.annotation.EnableNirvana;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.test.context.junit4.SpringRunner;

import static org.hamcrest.Matchers.containsString;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = CacheOffTest.App.class)
public class CacheOffTest {

    /**
     * A class rule, so the capture also covers context startup, which happens before the test
     * method runs.
     */
    @ClassRule
    public static OutputCapture output = new OutputCapture();

    @EnableNirvana
    public static class App {
    }

    @Test
    public void withoutSettingsTheServiceStartsWithTheCacheOff() {
        output.expect(containsString("缓存尚未开启，无法找到'nirvana.cache'相关配置"));
    }
}
