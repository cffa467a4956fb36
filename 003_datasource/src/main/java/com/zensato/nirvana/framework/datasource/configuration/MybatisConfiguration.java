/*
 * Registers MyBatis bean definitions for one named data source into a Spring
 * BeanDefinitionRegistry, under names built from the data source name plus a suffix from
 * NirvanaDataSource. Each init method first checks whether its bean name is taken and returns if
 * so, so a repeated call leaves the registry as it is. Order matters: the SqlSessionFactory and
 * transaction manager look up the "<name>DataSource" bean, the SqlSessionTemplate looks up the
 * registered factory, and the mapper scan looks up the template. checkMybatisConfig decides
 * whether this chain runs at all. initAnnotationMapperScan is a separate path with one shared
 * factory that has no name prefix.
 */
package com.zensato.nirvana.framework.datasource.configuration;

import com.zensato.nirvana.framework.datasource.constant.NirvanaDataSource;
import com.zensato.nirvana.framework.datasource.model.DataSourceWrap;
import com.github.pagehelper.PageInterceptor;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.logging.log4j.util.Strings;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

public class MybatisConfiguration {

    private static final Logger log = LoggerFactory.getLogger(MybatisConfiguration.class);

    /**
     * The private constructor and the eagerly created instance make getInstance return one shared
     * object, which keeps no per-call state.
     */
    private MybatisConfiguration() {
    }
    private static MybatisConfiguration mybatisConfiguration = new MybatisConfiguration();
    public static MybatisConfiguration getInstance(){
        return mybatisConfiguration;
    }

    /**
     *  检查是否需要配置mybatis
     */
    public boolean checkMybatisConfig(String dbName,DataSourceWrap dataSourceWrap){
        // Strings.isEmpty is true only for null or "", so a value of only spaces still counts as
        // configured.
        if(Strings.isEmpty(dataSourceWrap.getMapperLocations())){
            log.info(">>Nirvana<< 跳过数据源[{}]Mybatis相关初始化配置，因为没有配置Mapper.xml资源路径 'nirvana.database.datasource.{}.mapperLocations'",dbName,dbName);
            return false;
        }

        // Both settings must be present; if either is missing, the whole MyBatis setup for this
        // data source is skipped.
        if(Strings.isEmpty(dataSourceWrap.getMapperPackages())){
            log.info(">>Nirvana<< 跳过数据源[{}]Mybatis相关初始化配置，因为没有配置Mapper.java包扫描路径 'nirvana.database.datasource.{}.mapperPackages'",dbName,dbName);
            return false;
        }

        return true;
    }

    /**
     * 初始化PlatformTransactionManager实例
     */
    public void initPlatformTransactionManager(BeanDefinitionRegistry registry,String dataSourceName,ApplicationContext applicationContext){

        // An existing bean under this name, e.g. "orderMybatisPlatformTransactionManager" for data
        // source "order", takes precedence and nothing is registered.
        if(registry.isBeanNameInUse(dataSourceName + NirvanaDataSource.MYBATIS_PLATFORM_TRANSACTION_MANAGER)){
            return;
        }

        GenericBeanDefinition platformTransactionManagerBean = new GenericBeanDefinition();
        platformTransactionManagerBean.setBeanClass(DataSourceTransactionManager.class);
        // Synthetic marks the definition as not defined by the application itself.
        platformTransactionManagerBean.setSynthetic(true);

        // getBean creates the data source now; it throws if no bean named name+"DataSource"
        // exists.
        DataSource dataSource = applicationContext.getBean(dataSourceName+NirvanaDataSource.DATA_SOURCE,DataSource.class);
        ConstructorArgumentValues argumentValues = new ConstructorArgumentValues();
        // The resolved instance, not a bean reference, becomes constructor argument 0 of
        // DataSourceTransactionManager.
        argumentValues.addIndexedArgumentValue(0,dataSource,DataSource.class.getName());
        platformTransactionManagerBean.setConstructorArgumentValues(argumentValues);

        registry.registerBeanDefinition(dataSourceName + NirvanaDataSource.MYBATIS_PLATFORM_TRANSACTION_MANAGER,platformTransactionManagerBean);
        log.info(">>Nirvana<< 初始化数据源[{}] PlatformTransactionManager[name={}] 成功",dataSourceName,dataSourceName + NirvanaDataSource.MYBATIS_PLATFORM_TRANSACTION_MANAGER);

    }

    /**
     * 初始化SqlSessionTemplate
     */
    public void initSqlSessionTemplate(BeanDefinitionRegistry registry, String dataSourceName, ApplicationContext applicationContext) {
        if(registry.isBeanNameInUse(dataSourceName + NirvanaDataSource.SQL_SESSION_TEMPLATE)){
            return;
        }

        GenericBeanDefinition sqlSessionTemplateBean = new GenericBeanDefinition();
        sqlSessionTemplateBean.setBeanClass(SqlSessionTemplate.class);
        sqlSessionTemplateBean.setSynthetic(true);
        sqlSessionTemplateBean.setPrimary(true);

        // The factory must already be registered by initSqlSessionFactory; getBean instantiates it
        // here so the template can take it as its only constructor argument.
        SqlSessionFactory sqlSessionFactory = applicationContext.getBean(dataSourceName+NirvanaDataSource.SQL_SESSION_FACTORY,SqlSessionFactory.class);
        ConstructorArgumentValues argumentValues = new ConstructorArgumentValues();
        argumentValues.addIndexedArgumentValue(0,sqlSessionFactory,SqlSessionFactory.class.getName());
        sqlSessionTemplateBean.setConstructorArgumentValues(argumentValues);

        registry.registerBeanDefinition(dataSourceName + NirvanaDataSource.SQL_SESSION_TEMPLATE,sqlSessionTemplateBean);
        log.info(">>Nirvana<< 初始化数据源[{}] SqlSessionTemplate[name={}] 成功",dataSourceName,dataSourceName + NirvanaDataSource.SQL_SESSION_TEMPLATE);
    }

    /**
     * 初始化SqlSessionFactory
     */
    public void initSqlSessionFactory(BeanDefinitionRegistry registry, String dataSourceName, DataSourceWrap dataSourceWrap, ApplicationContext applicationContext) {

        if (registry.isBeanNameInUse(dataSourceName + NirvanaDataSource.SQL_SESSION_FACTORY)) {
            return;
        }

        // Fetched as an instance and set directly as the "dataSource" property below.
        DataSource dataSource = applicationContext.getBean(dataSourceName + NirvanaDataSource.DATA_SOURCE, DataSource.class);

        GenericBeanDefinition sqlSessionFactoryBean = new GenericBeanDefinition();
        sqlSessionFactoryBean.setBeanClass(SqlSessionFactoryBean.class);
        sqlSessionFactoryBean.setSynthetic(true);

        // These property values are applied through SqlSessionFactoryBean setters when the factory
        // bean is created.
        MutablePropertyValues mpv = sqlSessionFactoryBean.getPropertyValues();
        // 配置数据源
        mpv.addPropertyValue("dataSource", dataSource);

        // 配置分页插件

        try {
            // Binds every property under the "pagehelper" prefix into a Properties object. If none
            // exist, BindResult.get() throws NoSuchElementException, and the catch leaves the
            // factory without any plugin.
            PageInterceptor pageInterceptor = new PageInterceptor();
            Binder binder = Binder.get(applicationContext.getEnvironment());
            Properties properties = binder.bind("pagehelper", Properties.class).get();
            pageInterceptor.setProperties(properties);
            // 注入分页插件
            mpv.addPropertyValue("plugins", new org.apache.ibatis.plugin.Interceptor[]{pageInterceptor});
        } catch (Exception ignored) {
        }

        // 配置typeAliasesPackage
        try {
            // getProperty returns null when the key is unset, and that null is passed on as the
            // property value.
            String typeAliasesPackage = applicationContext.getEnvironment().getProperty("mybatis.type-aliases-package");
            mpv.addPropertyValue("typeAliasesPackage", typeAliasesPackage);
            // A new Configuration is built here, and the only setting this code copies into it
            // from the environment is the one below.
            org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
            // The setting defaults to "true". Boolean.parseBoolean yields true only for "true" in
            // any case, so "yes" or "1" turns mapping off.
            String mapUnderscoreToCamelCase = applicationContext.getEnvironment().getProperty("mybatis.configuration.mapUnderscoreToCamelCase", "true");
            configuration.setMapUnderscoreToCamelCase(Boolean.parseBoolean(mapUnderscoreToCamelCase));
            // 配置mybatis 中的 configuration
            mpv.addPropertyValue("configuration", configuration);
        } catch (Exception ignored) {

        }

        // 配置Mapper.xml路径
        try {
            // The pattern is resolved now, while the definition is built. An IOException is
            // rethrown unchecked, so this factory is not registered.
            mpv.addPropertyValue("mapperLocations", new PathMatchingResourcePatternResolver().getResources(dataSourceWrap.getMapperLocations()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        registry.registerBeanDefinition(dataSourceName + NirvanaDataSource.SQL_SESSION_FACTORY,sqlSessionFactoryBean);
        log.info(">>Nirvana<< 初始化数据源[{}] SqlSessionFactory[name={}] 成功", dataSourceName, dataSourceName + NirvanaDataSource.SQL_SESSION_FACTORY);

    }

    /**
     * 初始化MapperScannerConfigurer
     */
    public void initMapperScan(BeanDefinitionRegistry registry, String dataSourceName, DataSourceWrap dataSourceWrap, ApplicationContext applicationContext) {
        // The guard checks the name with no index, such as one registered by
        // initAnnotationMapperScan, while the loop below registers names with an index.
        if(registry.isBeanNameInUse(dataSourceName + NirvanaDataSource.MAPPER_SCANNER_CONFIGURER)){
            return;
        }

        // 配置包扫描 mapper
        List<String> scanPackages = Lists.newArrayList(dataSourceWrap.getMapperPackages().split(","));

        // 避免bean名称重复，使用下标来区分
        int[] scannerIndex = {1};

        scanPackages.forEach(scanPackage->{
            if(Strings.isNotBlank(scanPackage)){
                GenericBeanDefinition mapperScanBean = new GenericBeanDefinition();
                mapperScanBean.setBeanClass(MapperScannerConfigurer.class);
                mapperScanBean.setSynthetic(true);

                MutablePropertyValues mpv = mapperScanBean.getPropertyValues();
                // 配置sqlSessionTemplate
                mpv.addPropertyValue("sqlSessionTemplate", applicationContext.getBean(dataSourceName + NirvanaDataSource.SQL_SESSION_TEMPLATE, SqlSessionTemplate.class));

                // 配置扫描包
                mpv.addPropertyValue("basePackage", scanPackage);

                // The post-increment uses the current index in the name and then advances it for
                // the next package.
                registry.registerBeanDefinition(dataSourceName + NirvanaDataSource.MAPPER_SCANNER_CONFIGURER + scannerIndex[0]++, mapperScanBean);
            }
        });


        // Logs the raw configured string, including any blank entries that were skipped.
        log.info(">>Nirvana<< 初始化数据源[{}] MapperScannerConfigurer 成功：basePackages > {}",dataSourceName,dataSourceWrap.getMapperPackages());
    }

    /**
     * 初始化注解驱动时的mybatis配置
     */
    public void initAnnotationMapperScan(BeanDefinitionRegistry registry, String dataSourceName, DataSourceWrap dataSourceWrap, ApplicationContext applicationContext) {
        // The factory name has no data source prefix, so only the first data source that reaches
        // this point creates it, and later calls share it.
        if(!registry.isBeanNameInUse(NirvanaDataSource.SQL_SESSION_FACTORY)){
            // The lookup is by type, so getBean throws unless the context holds exactly one
            // DataSource or one marked primary.
            DataSource dataSource = applicationContext.getBean(DataSource.class);

            GenericBeanDefinition sqlSessionFactoryBean = new GenericBeanDefinition();
            sqlSessionFactoryBean.setSynthetic(true);
            sqlSessionFactoryBean.setBeanClass(SqlSessionFactoryBean.class);

            MutablePropertyValues mpv = sqlSessionFactoryBean.getPropertyValues();

            // This fixed pattern matches every file ending in Mapper.xml on the classpath; the
            // wrap's mapperLocations is not used on this path.
            String mapperLocation = "classpath*:**/*Mapper.xml";
            try{
                mpv.addPropertyValue("dataSource", dataSource);
                mpv.addPropertyValue("mapperLocations",new PathMatchingResourcePatternResolver().getResources(mapperLocation));
            }catch(IOException e){
                throw new RuntimeException(e);
            }

            registry.registerBeanDefinition(NirvanaDataSource.SQL_SESSION_FACTORY,sqlSessionFactoryBean);
            log.info(">>Nirvana<< 初始化注解驱动时Mybatis数据源[{}] AnnotationSqlSessionFactory 成功：MapperLocations > {}",dataSourceName,mapperLocation);

        }

        // The whole mapperPackages string is passed as one basePackage, which
        // MapperScannerConfigurer itself splits on commas or semicolons. No template is set here.
        if(!registry.isBeanNameInUse(dataSourceName + NirvanaDataSource.MAPPER_SCANNER_CONFIGURER)){
            GenericBeanDefinition mapperScanBean = new GenericBeanDefinition();
            mapperScanBean.setBeanClass(MapperScannerConfigurer.class);
            mapperScanBean.setSynthetic(true);

            MutablePropertyValues mpv = mapperScanBean.getPropertyValues();
            mpv.addPropertyValue("basePackage", dataSourceWrap.getMapperPackages());

            registry.registerBeanDefinition(dataSourceName + NirvanaDataSource.MAPPER_SCANNER_CONFIGURER, mapperScanBean);
            log.info(">>Nirvana<< 初始化注解驱动时Mybatis数据源[{}] AnnotationMapperScannerConfigurer 成功：basePackages > {}",dataSourceName,dataSourceWrap.getMapperPackages());
        }
    }
}
