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

    private Map<String, DataSourceWrap> datasource = new LinkedHashMap<>();

    private boolean jpaEnabled = true;

    private boolean mybatisEnabled = true;

    private boolean isAnnotation = false;

    private boolean isEncrypt = false;

}
