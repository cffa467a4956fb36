/*
 * Builds a Druid pool for each configured data source and registers one routing DynamicDataSource
 * bean, plus an aspect bean, over those pools. setDataSource must run before
 * registerBeanDefinitions, because it fills customDataSources and primaryDataSource, which the
 * registration then copies into the routing bean's properties. Both fields live on the shared
 * instance from getInstance, so state persists between calls.
 */
package com.zensato.nirvana.framework.datasource.dynamic;

import com.alibaba.druid.pool.DruidDataSource;
import com.zensato.nirvana.framework.datasource.constant.NirvanaDataSource;
import com.zensato.nirvana.framework.datasource.model.DataSourceWrap;
import com.zensato.nirvana.framework.datasource.util.EnvironmentPaser;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;

public class DynamicDataSourceRegister {
    private static final Logger log = LoggerFactory.getLogger(DynamicDataSourceRegister.class);

    private DynamicDataSourceRegister() {}
    private static DynamicDataSourceRegister dynamicDataSourceRegister = new DynamicDataSourceRegister();
    /**
     * Holds the last wrap seen with isPrimary true; it stays null if no wrap is marked, and then
     * the routing bean has no default target.
     */
    private DataSource primaryDataSource;
    public static DynamicDataSourceRegister getInstance(){
        return dynamicDataSourceRegister;
    }

    /**
     * Maps each data source name to its Druid pool; a name that appears again replaces the earlier
     * pool.
     */
    private Map<String, Object> customDataSources = new HashMap<>();

    public void registerBeanDefinitions(BeanDefinitionRegistry registry) {
        // The copy has the Map<Object,Object> type that targetDataSources expects, and pools added
        // later to customDataSources do not reach it.
        Map<Object, Object> targetDataSources = new HashMap<>(customDataSources);
        // The configured names are added to the holder's dataSourceIds, next to the routing map
        // that uses the same keys.
        DynamicDataSourceContextHolder.dataSourceIds.addAll(customDataSources.keySet());

        GenericBeanDefinition dynamicDataSource = new GenericBeanDefinition();
        dynamicDataSource.setBeanClass(DynamicDataSource.class);
        dynamicDataSource.setSynthetic(true);

        MutablePropertyValues mpv = dynamicDataSource.getPropertyValues();
        // 设置默认数据源
        mpv.addPropertyValue("defaultTargetDataSource", primaryDataSource);
        // 添加目标数据源Map Map<Object,Object>
        mpv.addPropertyValue("targetDataSources", targetDataSources);

        // 默认名称就是DataSource
        registry.registerBeanDefinition(NirvanaDataSource.DATA_SOURCE,dynamicDataSource);

        // 注册动态数据源切面
        GenericBeanDefinition dynamicDataSourceAspect = new GenericBeanDefinition();
        dynamicDataSourceAspect.setBeanClass(DynamicDataSourceAspect.class);
        dynamicDataSourceAspect.setSynthetic(true);
        // The aspect is registered under a fixed name, so calling this method a second time would
        // try to register that same name again.
        registry.registerBeanDefinition("dynamicDataSourceAspect",dynamicDataSourceAspect);

        log.info(">>Nirvana<< 初始化注解驱动数据源成功 >> {}",customDataSources.keySet());
    }

    public void setDataSource(Map<String, DataSourceWrap> druidDataSourceMap) {
        // Each entry yields a new pool whose properties are copied from its wrap by
        // EnvironmentPaser.
        druidDataSourceMap.forEach((dataSourceName, dataSourceWrap) -> {
            DruidDataSource dataSource = new DruidDataSource();
            // 设置DruidDataSource属性值
            EnvironmentPaser.druidPropSetting(dataSource, dataSourceWrap);

            // 标记主数据源
            Boolean isPrimary = dataSourceWrap.getIsPrimary();
            // A null isPrimary is treated as false.
            if (null != isPrimary && isPrimary) {
                // 主数据源作为默认数据源
                DynamicDataSourceContextHolder.DEFAULT = dataSourceName;
                primaryDataSource = dataSource;
            }

            // Every pool, including the primary one, is added here, so the primary can also be
            // selected by its own name.
            customDataSources.put(dataSourceName, dataSource);
        });
    }
}
