/*
 * Suffixes that are appended to a data source name to form bean names, e.g. "order" +
 * SQL_SESSION_FACTORY gives "orderSqlSessionFactory". DATA_SOURCE alone names the routing data
 * source bean, and SQL_SESSION_FACTORY alone names the shared factory on the annotation path.
 */
package com.zensato.nirvana.framework.datasource.constant;

public class NirvanaDataSource {
    /**
     * 默认DataSource名称
     */
    public static final String DATA_SOURCE = "DataSource";
    /**
     * 默认MapperScannerConfigurer名称
     */
    public static final String MAPPER_SCANNER_CONFIGURER = "MapperScannerConfigurer";
    /**
     * 默认SqlSessionFactory名称
     */
    public static final String SQL_SESSION_FACTORY = "SqlSessionFactory";
    /**
     * 默认SqlSessionTemplate名称
     */
    public static final String SQL_SESSION_TEMPLATE = "SqlSessionTemplate";

    /**
     * 默认MybatisPlatformTransactionManager名称
     */
    public static final String MYBATIS_PLATFORM_TRANSACTION_MANAGER = "MybatisPlatformTransactionManager";

    /**
     * 默认JpaPlatformTransactionManager名称
     */
    public static final String JPA_PLATFORM_TRANSACTION_MANAGER = "JpaPlatformTransactionManager";

    /**
     * 默认EntityManager名称
     */
    public static final String ENTITY_MANAGER = "EntityManager";
}
