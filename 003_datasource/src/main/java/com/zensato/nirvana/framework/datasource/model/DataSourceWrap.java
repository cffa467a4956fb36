/*
 * Holds the settings of one data source that Spring Boot binds from keys under
 * nirvana.database.wrap: the JDBC connection, Druid pool tuning, a primary flag, and the MyBatis
 * and JPA scan locations. For the Boolean isPrimary field, Lombok generates getIsPrimary and
 * setIsPrimary, because the is prefix is used only for primitive boolean.
 */
package com.zensato.nirvana.framework.datasource.model;

import com.alibaba.druid.filter.Filter;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 单个数据源的配置 nirvana.database.datasource.XX
 */
@Data
@ConfigurationProperties(prefix = "nirvana.database.wrap")
public class DataSourceWrap {

    private String name;
    private String url;
    private String username;
    private String password;
    private String driverClassName;

    /**
     * Druid连接池配置
     */
    private Integer initialSize;
    /**
     * These are wrapper types, so a key missing from the configuration stays null and can be told
     * apart from an explicit zero or false.
     */
    private Integer maxActive;
    private Integer minIdle;
    private Long maxWait;
    private Boolean poolPreparedStatements;
    private Integer maxOpenPreparedStatements;
    private String validationQuery;
    private Boolean testOnBorrow;
    private Boolean testOnReturn;
    private Boolean testWhileIdle;
    private Long timeBetweenEvictionRunsMillis;
    private Long minEvictableIdleTimeMillis;
    private List<String> connectionInitSqls;
    private String connectionProperties;
    /**
     * filters holds Druid filter names as text, while proxyFilters holds Filter instances that are
     * already built.
     */
    private String filters;
    private List<Filter> proxyFilters;
    private Boolean removeAbandoned;
    private Integer removeAbandonedTimeout;
    private Boolean logAbandoned;

    /**
     * 是否是主数据源
     */
    private Boolean isPrimary;

    /**
     * Mybatis的Mapper.xml资源路径，Mapper.java扫描包路径
     */
    private String mapperLocations;
    private String mapperPackages;

    /**
     * Jpa的实体扫描包路径，Repository扫描包路径
     */
    private String entityPackages;
    private String repositoryPackages;
}
