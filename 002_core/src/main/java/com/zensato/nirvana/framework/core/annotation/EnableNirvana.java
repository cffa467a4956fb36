/*
 * Marks an application class so that Spring imports NirvanaCoreConfiguration and turns on Boot
 * auto-configuration, but without the JDBC and Druid data source auto-configurations, so no data
 * source is built automatically. Because of @Inherited, subclasses of a marked class get the same
 * effect.
 */
package com.zensato.nirvana.framework.core.annotation;

import com.zensato.nirvana.framework.core.configuration.NirvanaCoreConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import(NirvanaCoreConfiguration.class)
@EnableAutoConfiguration(excludeName = {"org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration", "com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure"})
@Inherited
public @interface EnableNirvana {
    String value() default "";
}
