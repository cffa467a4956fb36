package com.zensato.nirvana.framework.datasource.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解驱动时切换数据源 @TargetDataSource("hq")
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface TargetDataSource {

    /**
     * 数据源名称，即 nirvana.database.datasource.XX 中的XX
     */
    String value();
}
