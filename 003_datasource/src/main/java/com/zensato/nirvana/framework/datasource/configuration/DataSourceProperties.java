/*
 * Holds the settings bound from nirvana.database: one DataSourceWrap per named database, plus
 * switches that leave JPA and MyBatis on and annotation mode and password decoding off unless
 * configured.
 */
package com.zensato.nirvana.framework.datasource.configuration;

import com.zensato.nirvana.framework.datasource.model.DataSourceWrap;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 数据源属性类
 **/
@Data
@ConfigurationProperties(prefix = "nirvana.database")
public class DataSourceProperties {

    /**
     * Each key becomes the database name that prefixes registered bean names; LinkedHashMap keeps
     * insertion order.
     */
    private Map<String, DataSourceWrap> datasource = new LinkedHashMap<>();

    private boolean jpaEnabled = true;

    private boolean mybatisEnabled = true;

    private boolean annotation = false;

    private boolean encrypt = false;

    /**
     * 也接受带 is 前缀的配置项 nirvana.database.is-annotation、nirvana.database.is-encrypt
     */
    public void setIsAnnotation(boolean isAnnotation) {
        this.annotation = isAnnotation;
    }

    public void setIsEncrypt(boolean isEncrypt) {
        this.encrypt = isEncrypt;
    }
}
