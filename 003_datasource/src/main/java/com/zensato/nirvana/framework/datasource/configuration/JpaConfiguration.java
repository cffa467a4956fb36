/*
 * Registers JPA beans for one named database: a JpaEntityManager factory, a JpaTransactionManager
 * bound to it, and Spring Data repositories scanned from the configured packages. Callers take the
 * single instance from getInstance and gate on checkJpaConfig. They then call initEntityManager,
 * initPlatformTransactionManager and initRepositoryConfig in that order, because each step looks
 * up or names the beans made by the step before. The class's own @EnableJpaRepositories annotation
 * serves as a template whose attribute values are rewritten for each database before repository
 * scanning.
 */
package com.zensato.nirvana.framework.datasource.configuration;

import com.zensato.nirvana.framework.datasource.constant.NirvanaDataSource;
import com.zensato.nirvana.framework.datasource.model.DataSourceWrap;
import com.zensato.nirvana.framework.datasource.util.ReUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.StandardAnnotationMetadata;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.jpa.repository.config.JpaRepositoryConfigExtension;
import org.springframework.data.repository.config.AnnotationRepositoryConfigurationSource;
import org.springframework.data.repository.config.RepositoryConfigurationDelegate;
import org.springframework.data.repository.config.RepositoryConfigurationExtension;
import org.springframework.data.repository.config.RepositoryConfigurationUtils;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.JpaVendorAdapter;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * Spring Jpa 自定义配置类
 */
@EnableJpaRepositories
public class JpaConfiguration {

    private static final Logger log = LoggerFactory.getLogger(JpaConfiguration.class);

    private JpaConfiguration() {
    }

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static JpaConfiguration jpaConfiguration = new JpaConfiguration();

    public static JpaConfiguration getInstance() {
        return jpaConfiguration;
    }

    /**
     * 校验Jpa的配置
     *
     * @param dbName
     * @param dataSourceWrap
     * @return boolean
     */
    public boolean checkJpaConfig(String dbName, DataSourceWrap dataSourceWrap) {
        // Strings.isEmpty treats null and "" alike, so either missing setting skips JPA for this
        // database and logs why.
        if (Strings.isEmpty(dataSourceWrap.getEntityPackages())) {
            log.info(">>Nirvana<< 跳过数据源[{}]Jpa相关初始化配置，因为没有配置实体包扫描路径 'nirvana.database.datasource.{}.entityPackages'", dbName, dbName);
            return false;
        }
        if (Strings.isEmpty(dataSourceWrap.getRepositoryPackages())) {
            log.info(">>Nirvana<< 跳过数据源[{}]Jpa相关初始化配置，因为没有配置Repository包扫描路径 'nirvana.database.datasource.{}.repositoryPackages'", dbName, dbName);
            return false;
        }
        return true;
    }

    /**
     * JpaEntityManager实例对象
     *
     * @param registry
     * @param dbName
     * @param dataSourceWrap
     * @param applicationContext
     */
    public void initEntityManager(BeanDefinitionRegistry registry, String dbName,
                                  DataSourceWrap dataSourceWrap, ApplicationContext applicationContext, boolean isAnnotation) {
        // An already registered name means nothing is done, so an entity manager defined elsewhere
        // under the same name takes precedence.
        if (registry.isBeanNameInUse(dbName + NirvanaDataSource.ENTITY_MANAGER)) {
            return;
        }
        GenericBeanDefinition jpaEntityManagerBean = new GenericBeanDefinition();
        jpaEntityManagerBean.setBeanClass(JpaEntityManager.class);
        jpaEntityManagerBean.setSynthetic(true);
        jpaEntityManagerBean.setPrimary(dataSourceWrap.getIsPrimary() == null ? false :
                dataSourceWrap.getIsPrimary());
        DataSource dataSource = null;
        // In annotation mode the data source is resolved by type, so the context must yield
        // exactly one DataSource or a primary one. Otherwise it is fetched by the name that
        // package-scan mode registered. Either way getBean creates the pool now, during definition
        // registration.
        if (isAnnotation) {
            dataSource = applicationContext.getBean(DataSource.class);
        } else {
            dataSource = applicationContext.getBean(dbName + NirvanaDataSource.DATA_SOURCE, DataSource.class);
        }
        ConstructorArgumentValues constructorArgumentValues = jpaEntityManagerBean.getConstructorArgumentValues();
        // The four indexed arguments match the JpaEntityManager constructor: the data source, the
        // comma-separated entity packages, dbName as the persistence unit name, and a Hibernate
        // vendor adapter.
        constructorArgumentValues.addIndexedArgumentValue(0, dataSource, DataSource.class.getName());
        constructorArgumentValues.addIndexedArgumentValue(1, dataSourceWrap.getEntityPackages(), String.class.getName());
        constructorArgumentValues.addIndexedArgumentValue(2, dbName, String.class.getName());
        constructorArgumentValues.addIndexedArgumentValue(3, new HibernateJpaVendorAdapter(), JpaVendorAdapter.class.getName());
        registry.registerBeanDefinition(dbName + NirvanaDataSource.ENTITY_MANAGER, jpaEntityManagerBean);
        log.info(">>Nirvana<< 初始化数据源[{}] JpaEntityManager 成功：basePackages > {}", dbName, dataSourceWrap.getEntityPackages());
    }

    /**
     * 初始化PlatformTransactionManager
     *
     * @param registry
     * @param dbName
     * @param applicationContext
     */
    public void initPlatformTransactionManager(BeanDefinitionRegistry registry, String dbName, DataSourceWrap dataSourceWrap,
                                               ApplicationContext applicationContext) {
        if (registry.isBeanNameInUse(dbName + NirvanaDataSource.JPA_PLATFORM_TRANSACTION_MANAGER)) {
            return;
        }
        // Needs the definition from initEntityManager. Because JpaEntityManager is a FactoryBean,
        // getBean by this name returns the EntityManagerFactory it produces, which then becomes
        // the entityManagerFactory property.
        Object entityManager = applicationContext.getBean(dbName + NirvanaDataSource.ENTITY_MANAGER);
        GenericBeanDefinition platformTransactionManagerBean = new GenericBeanDefinition();
        platformTransactionManagerBean.setBeanClass(JpaTransactionManager.class);
        platformTransactionManagerBean.setSynthetic(true);
        // Follows the data source's primary flag, with null counted as false.
        platformTransactionManagerBean.setPrimary(dataSourceWrap.getIsPrimary() == null ? false :
                dataSourceWrap.getIsPrimary());
        MutablePropertyValues mpv = platformTransactionManagerBean.getPropertyValues();
        mpv.addPropertyValue("entityManagerFactory", entityManager);
        registry.registerBeanDefinition(dbName + NirvanaDataSource.JPA_PLATFORM_TRANSACTION_MANAGER, platformTransactionManagerBean);
        log.info(">>Nirvana<< 初始化数据源[{}] JpaTransactionManager[name={}] 成功", dbName, dbName + NirvanaDataSource.JPA_PLATFORM_TRANSACTION_MANAGER);
    }

    /**
     * 初始化Repository配置
     *
     * @param registry
     * @param dbName
     * @param dataSourceWrap
     * @param applicationContext
     */
    public void initRepositoryConfig(BeanDefinitionRegistry registry, String dbName, DataSourceWrap dataSourceWrap,
                                     ApplicationContext applicationContext) {
        // 取出自身注解EnableJpaRepositories的基础信息
        EnableJpaRepositories annotation = JpaConfiguration.class.getAnnotation(EnableJpaRepositories.class);
        // 为了更改注解信息,利用代理对象动态去篡改!
        InvocationHandler handler = Proxy.getInvocationHandler(annotation);
        // Gets the map behind the annotation proxy through ReUtils, so the three puts below change
        // what later reads of this annotation return. Each call overwrites the previous database's
        // values, so they hold only for the rest of this call.
        Map memberValues = (Map) ReUtils.getFieldValue(handler, "memberValues");
        // Split on commas with no trimming; for example, "a.repo,b.repo" becomes two base
        // packages.
        memberValues.put("basePackages", dataSourceWrap.getRepositoryPackages().split(","));
        memberValues.put("entityManagerFactoryRef", dbName + NirvanaDataSource.ENTITY_MANAGER);
        memberValues.put("transactionManagerRef", dbName + NirvanaDataSource.JPA_PLATFORM_TRANSACTION_MANAGER);
        // 初始化一个标准的注解元信息对象
        StandardAnnotationMetadata annotationMetadata = new StandardAnnotationMetadata(JpaConfiguration.class, true);
        // Metadata is built with nested annotations as maps (the true argument), and the include
        // and exclude filters are then set to empty AnnotationAttributes arrays on the attribute
        // map read from the rewritten annotation.
        Map<String, Object> annotationAttributes = annotationMetadata.
                getAnnotationAttributes(EnableJpaRepositories.class.getName());
        // 将包含/排除过滤器置为空数组
        annotationAttributes.put("includeFilters", new AnnotationAttributes[0]);
        annotationAttributes.put("excludeFilters", new AnnotationAttributes[0]);
        AnnotationRepositoryConfigurationSource configurationSource = new AnnotationRepositoryConfigurationSource(annotationMetadata,
                EnableJpaRepositories.class, applicationContext, applicationContext.getEnvironment(), registry);
        // 初始化EnableJpaRepositories的扩展配置对象JpaRepositoryConfigExtension
        RepositoryConfigurationExtension extension = new JpaRepositoryConfigExtension();
        // Exposes the JPA extension as a bean in the registry before scanning starts.
        RepositoryConfigurationUtils.exposeRegistration(extension, registry, configurationSource);
        // 将自定义配置对象进行注册
        RepositoryConfigurationDelegate delegate = new RepositoryConfigurationDelegate(configurationSource, applicationContext,
                applicationContext.getEnvironment());
        // Scans the basePackages set above and registers a repository definition for each
        // interface found, tied by name to this database's entity manager factory and transaction
        // manager.
        delegate.registerRepositoriesIn(registry, extension);
        log.info(">>Nirvana<< 初始化数据源[{}] JpaRepositoryConfig 成功：[basePackages > {}]", dbName, dataSourceWrap.getRepositoryPackages());
    }

    /**
     * 基于注解技术的 SpringJPA 初始化
     *
     * @param registry
     * @param dbName
     * @param dataSourceWrap
     * @param applicationContext
     */
    public void initAnnotationConfiguration(BeanDefinitionRegistry registry, String dbName, DataSourceWrap dataSourceWrap,
                                            ApplicationContext applicationContext) {
        // Same sequence as package-scan mode, except that the entity manager takes its data source
        // by type; the caller runs checkJpaConfig first.
        this.initEntityManager(registry, dbName, dataSourceWrap, applicationContext, true);
        this.initPlatformTransactionManager(registry, dbName, dataSourceWrap, applicationContext);
        this.initRepositoryConfig(registry, dbName, dataSourceWrap, applicationContext);
    }

}
