/*
 * Registers per-database bean definitions at startup from the settings under nirvana.database.
 * Spring calls setEnvironment, which binds the properties, and setApplicationContext before it
 * invokes postProcessBeanDefinitionRegistry. That method calls initConfiguration to copy the
 * switches and the data-source map, decoding passwords when encryption is on, and stops if the map
 * is empty. In package-scan mode each entry gets a Druid pool bean, plus MyBatis and JPA beans
 * when they are switched on and configured, all named after the entry key. In annotation mode the
 * whole map goes to DynamicDataSourceRegister before the per-entry MyBatis and JPA setup. The map
 * field is the state these steps share.
 */
package com.zensato.nirvana.framework.datasource.configuration;

import com.alibaba.druid.pool.DruidDataSource;
import com.zensato.nirvana.framework.datasource.constant.NirvanaDataSource;
import com.zensato.nirvana.framework.datasource.dynamic.DynamicDataSourceRegister;
import com.zensato.nirvana.framework.datasource.model.DataSourceWrap;
import com.zensato.nirvana.framework.datasource.util.EnvironmentPaser;
import com.google.common.collect.Maps;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.BindResult;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.util.Assert;

/**
 * 数据源配置类
 */
@Component
@EnableConfigurationProperties({DataSourceProperties.class, DataSourceWrap.class})
@EnableTransactionManagement
public class DataSourceConfiguration implements ApplicationContextAware, BeanDefinitionRegistryPostProcessor, EnvironmentAware {

    private static final Logger log = LoggerFactory.getLogger(DataSourceConfiguration.class);

    // Only used when encryption is on, and then initConfiguration replaces it with a lookup
    // through the application context, so the injected value is not relied on.
    @Autowired(required = false)
    private EncryptAware encryptAware;

    private ApplicationContext applicationContext;

    private DataSourceProperties dataSourceProperties;

    // Keyed by database name, and the key prefixes every bean name registered here. It starts
    // empty, so initConfiguration returns false when nothing was bound; otherwise it is replaced
    // by the bound map.
    private Map<String, DataSourceWrap> druidDataSourceMap = Maps.newHashMap();

    private boolean jpaEnabled;

    private boolean mybatisEnabled;

    private boolean isAnnotation;

    private boolean isEncrypt;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // False when no nirvana.database properties were bound or the datasource map is empty;
        // then no beans are registered at all.
        if (!this.initConfiguration()) {
            log.info(">>Nirvana<< 数据源尚未初始化, 无法找到 'nirvana.database.datasource..' 相关配置!");
            return;
        }
        log.info(">>Nirvana<< 数据源初始化中...");
        log.info(">>Nirvana<< Spring Jpa 开关 [{}]", this.jpaEnabled);
        log.info(">>Nirvana<< Mybatis 开关 [{}]", this.mybatisEnabled);
        log.info(">>Nirvana<< 注解驱动 开关 [{}]", this.isAnnotation);
        log.info(">>Nirvana<< 加密策略 开关 [{}]", this.isEncrypt);
        // The modes are exclusive: annotation mode leaves data-source creation to
        // DynamicDataSourceRegister, while package-scan mode registers one Druid pool per entry
        // itself.
        if (this.isAnnotation) {
            this.initAnnotationConfig(registry);
        } else {
            this.initPackageScanConfig(registry);
        }
        log.info(">>Nirvana<< 数据源初始化成功");
    }

    /**
     * 基于包扫描技术初始化 数据源
     *
     * @param registry
     */
    private void initPackageScanConfig(BeanDefinitionRegistry registry) {
        // For each entry the data source is registered before the MyBatis and JPA beans, because
        // the JPA entity manager fetches dbName plus the DATA_SOURCE suffix by name from the
        // context.
        druidDataSourceMap.forEach((dbName, dataSourceWrap) -> {
            // 初始化额外独立的数据源 ==> druid connection pool
            this.initDefaultDataSource(registry, dbName, dataSourceWrap);
            if(this.mybatisEnabled) {
                // 初始化 mybatis
                this.initDefaultMybatis(registry, dbName, dataSourceWrap);
            }
            if (this.jpaEnabled) {
                // 初始化 spring jpa
                this.initDefaultJpa(registry, dbName, dataSourceWrap);
            }
        });
    }

    /**
     * 基于注解技术初始化 数据源
     *
     * @param registry
     */
    private void initAnnotationConfig(BeanDefinitionRegistry registry) {
        // The register gets the same map instance, with any passwords already decoded by
        // initConfiguration, and registers its definitions before the per-entry loop runs.
        DynamicDataSourceRegister instance = DynamicDataSourceRegister.getInstance();
        instance.setDataSource(this.druidDataSourceMap);
        instance.registerBeanDefinitions(registry);
        this.druidDataSourceMap.forEach((dbName, dataSourceWrap) -> {
            MybatisConfiguration mybatisConfiguration = MybatisConfiguration.getInstance();
            JpaConfiguration jpaConfiguration = JpaConfiguration.getInstance();
            // Each framework is set up only when its switch is on and the entry passes its check;
            // for example, JPA needs both entityPackages and repositoryPackages to be non-empty.
            if (this.mybatisEnabled && mybatisConfiguration.checkMybatisConfig(dbName, dataSourceWrap)){
                mybatisConfiguration.initAnnotationMapperScan(registry, dbName, dataSourceWrap, this.applicationContext);
            }
            if (this.jpaEnabled && jpaConfiguration.checkJpaConfig(dbName, dataSourceWrap)){
                jpaConfiguration.initAnnotationConfiguration(registry, dbName, dataSourceWrap, this.applicationContext);
            }
        });
    }

    /**
     * 整合mybatis框架
     *
     * @param registry
     * @param dataSourceWrap
     */
    private void initDefaultMybatis(BeanDefinitionRegistry registry, String dbName, DataSourceWrap dataSourceWrap){
        MybatisConfiguration  mybatisConfiguration = MybatisConfiguration.getInstance();
        // 判断是否需要开启mybatis注册流程
        if (mybatisConfiguration.checkMybatisConfig(dbName, dataSourceWrap)) {
            // 初始化SqlSessionFactory
            mybatisConfiguration.initSqlSessionFactory(registry, dbName, dataSourceWrap, this.applicationContext);
            // 初始化SqlSessionTemplate
            mybatisConfiguration.initSqlSessionTemplate(registry, dbName, this.applicationContext);
            // 初始化PlatformTransactionManager
            mybatisConfiguration.initPlatformTransactionManager(registry, dbName, this.applicationContext);
            // 设置mapper扫扫描路径
            mybatisConfiguration.initMapperScan(registry, dbName, dataSourceWrap, this.applicationContext);
        }
    }

    /**
     * 整合jpa框架
     *
     * @param registry
     * @param dbName
     * @param dataSourceWrap
     */
    private void initDefaultJpa(BeanDefinitionRegistry registry, String dbName, DataSourceWrap dataSourceWrap){
        // The three JPA calls must run in this order, because the transaction manager fetches the
        // entity manager bean and the repository config refers to both by name.
        JpaConfiguration jpaConfiguration = JpaConfiguration.getInstance();
        if (jpaConfiguration.checkJpaConfig(dbName, dataSourceWrap)) {
            // 初始化EntityManager
            jpaConfiguration.initEntityManager(registry, dbName, dataSourceWrap, this.applicationContext, false);
            // 初始化PlatformTransactionManager
            jpaConfiguration.initPlatformTransactionManager(registry, dbName, dataSourceWrap, this.applicationContext);
            // repository初始化配置
            jpaConfiguration.initRepositoryConfig(registry, dbName, dataSourceWrap, this.applicationContext);
        }
    }

    /**
     * 根据配置的多个数据源进行初始化 DataSource
     *
     * @param registry
     */
    private void initDefaultDataSource(BeanDefinitionRegistry registry, String dbName, DataSourceWrap dataSourceWrap) {
        // An existing definition under the same name wins, so a data source already declared as
        // dbName plus the suffix is left untouched.
        if (registry.isBeanNameInUse(dbName + NirvanaDataSource.DATA_SOURCE)) {
            return;
        }
        GenericBeanDefinition dataSourceBean = new GenericBeanDefinition();
        // The container calls init and close on DruidDataSource when it creates and destroys the
        // bean, which starts and shuts down the pool.
        dataSourceBean.setSynthetic(true);
        dataSourceBean.setInitMethodName("init");
        dataSourceBean.setDestroyMethodName("close");
        // isPrimary is a Boolean; null and false both leave the bean non-primary.
        if (null != dataSourceWrap.getIsPrimary() && dataSourceWrap.getIsPrimary()) {
            dataSourceBean.setPrimary(true);
        }
        MutablePropertyValues mpv = dataSourceBean.getPropertyValues();
        EnvironmentPaser.propertyValuesSetting(mpv, dataSourceWrap);
        dataSourceBean.setBeanClass(DruidDataSource.class);
        registry.registerBeanDefinition(dbName + NirvanaDataSource.DATA_SOURCE, dataSourceBean);
    }

    // Nothing needs doing after the definitions are registered, so this hook is empty.
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    /**
     * 数据源初始化配置
     *
     * @return boolean
     */
    public boolean initConfiguration(){
        // Null means setEnvironment found nothing bound under nirvana.database; the flags keep
        // their false defaults and the map stays empty.
        if (this.dataSourceProperties != null) {
            this.jpaEnabled = this.dataSourceProperties.isJpaEnabled();
            this.mybatisEnabled = this.dataSourceProperties.isMybatisEnabled();
            this.isAnnotation = this.dataSourceProperties.isAnnotation();
            this.isEncrypt = this.dataSourceProperties.isEncrypt();
            this.druidDataSourceMap = this.dataSourceProperties.getDatasource();
            // Decoded values replace the stored passwords on the same wrap objects, so the
            // data-source registration that follows reads the decoded form.
            if (this.isEncrypt) {
                // Fetched from the context at this point; if no EncryptAware bean exists,
                // Assert.notNull throws IllegalArgumentException and startup fails.
                this.encryptAware = this.applicationContext.getBeanProvider(EncryptAware.class).getIfAvailable();
                Assert.notNull(this.encryptAware, "nirvana.database.isEncrypt 已配置为true，但为提供相应加密策略，请自定义加密类实现" +
                        " com.zensato.nirvana.framework.datasource.configuration.EncryptAware 接口");
                this.druidDataSourceMap.forEach((datasourceName, datasourceWrap) -> {
                    String password = datasourceWrap.getPassword();
                    datasourceWrap.setPassword(this.encryptAware.decode(password));
                });
            }
        }
        // For example, two entries under nirvana.database.datasource give a size of 2 and true,
        // and none gives false.
        return this.druidDataSourceMap.size() > 0;
    }

    @Override
    public void setEnvironment(@NonNull Environment environment) {
        Binder binder = Binder.get(environment);
        // The prefix is bound straight from the Environment because a registry post-processor runs
        // before ordinary beans are created; an unbound result leaves dataSourceProperties null.
        BindResult<DataSourceProperties> bindResult = binder.bind("nirvana.database", DataSourceProperties.class);
        if (bindResult.isBound()) {
            this.dataSourceProperties = bindResult.get();
        }
    }
}
