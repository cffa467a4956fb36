/*
 * Reads datasource settings out of the Spring Environment with a Binder and transfers them onto
 * Druid connection pools. parser binds one property prefix to a type, and parserMap splits a
 * prefix into named groups and binds each group separately. druidPropSetting and
 * propertyValuesSetting copy a DataSourceWrap onto a pool: the first calls the setters of a live
 * DruidDataSource, the second records bean property values to be applied later. In both, name,
 * url, username and password are always copied, while every other field is copied only when
 * non-null, so the target keeps its own value for anything not configured.
 */
package com.zensato.nirvana.framework.datasource.util;

import com.alibaba.druid.pool.DruidDataSource;
import com.zensato.nirvana.framework.datasource.model.DataSourceWrap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;

public class EnvironmentPaser {

  public static <T> T parser(Environment env, String propertyName, Class<T> tClass){
    // Binder.get wraps the environment's property sources; BindResult.get() throws
    // NoSuchElementException when nothing is bound under propertyName.
    Binder binder = Binder.get(env);
    return binder.bind(propertyName, tClass).get();
  }

  /**
   * Groups the properties under propertyName by their first key segment and
   * binds each group to tClass.
   */
  public static<T> Map<String, T> parserMap(Environment env, String propertyName, Class<T> tClass) {
    Map<String, T> map = Maps.newHashMap();
    Binder binder = Binder.get(env);
    // Binding to Properties flattens everything under propertyName into dotted keys relative to
    // that prefix, and it throws if the prefix is absent. For example, with prefix "ds", the keys
    // are "master.url", "master.username" and "slave.url".
    Properties properties = binder.bind(propertyName, Properties.class).get();
    properties.keySet().forEach(e-> {
      String p = e.toString();
      // Keys without a dot sit directly under the prefix (for example "enabled") and so belong to
      // no group; they are skipped.
      if ( p.contains(".")){
        // Several keys share one group, as with "master.url" and "master.username", so the
        // containsKey check binds each group only once. The group is everything before the first
        // dot, so "a.b.c" falls into group "a".
        if (!map.containsKey(p.substring(0, p.indexOf(".")))) {
          // Binds the whole subtree, for example "ds.master", to tClass, so the group's nested
          // keys fill that object's fields. The HashMap keeps no ordering of the groups.
          map.put(p.substring(0, p.indexOf(".")), binder.bind(propertyName+"."+ p.substring(0, p.indexOf(".")), tClass).get());
        }
      }
    });
    return map;
  }

  /**
   * Writes straight onto the given pool through its setters. A null name, url, username or
   * password is passed through unchecked, while every later field is skipped when null.
   */
  public static void druidPropSetting(DruidDataSource dataSource, DataSourceWrap dataSourceWrap) {
    dataSource.setName(dataSourceWrap.getName());
    dataSource.setUrl(dataSourceWrap.getUrl());
    dataSource.setUsername(dataSourceWrap.getUsername());
    dataSource.setPassword(dataSourceWrap.getPassword());
    if (null != dataSourceWrap.getDriverClassName()){
      dataSource.setDriverClassName(dataSourceWrap.getDriverClassName());
    }
    if ( null != dataSourceWrap.getInitialSize()){
      dataSource.setInitialSize(dataSourceWrap.getInitialSize());
    }
    if ( null != dataSourceWrap.getMaxActive()){
      dataSource.setMaxActive(dataSourceWrap.getMaxActive());
    }
    if ( null != dataSourceWrap.getMinIdle()){
      dataSource.setMinIdle(dataSourceWrap.getMinIdle());
    }
    if ( null != dataSourceWrap.getMaxWait()){
      dataSource.setMaxWait(dataSourceWrap.getMaxWait());
    }
    if ( null != dataSourceWrap.getPoolPreparedStatements()){
      dataSource.setPoolPreparedStatements(dataSourceWrap.getPoolPreparedStatements());
    }
    if ( null != dataSourceWrap.getMaxOpenPreparedStatements()){
      dataSource.setMaxOpenPreparedStatements(dataSourceWrap.getMaxOpenPreparedStatements());
    }
    if ( null != dataSourceWrap.getValidationQuery()){
      dataSource.setValidationQuery(dataSourceWrap.getValidationQuery());
    }
    if ( null != dataSourceWrap.getTestOnBorrow()){
      dataSource.setTestOnBorrow(dataSourceWrap.getTestOnBorrow());
    }
    if ( null != dataSourceWrap.getTestOnReturn()){
      dataSource.setTestOnReturn(dataSourceWrap.getTestOnReturn());
    }
    if ( null != dataSourceWrap.getTestWhileIdle()){
        dataSource.setTestWhileIdle(dataSourceWrap.getTestWhileIdle());
    }
    if ( null != dataSourceWrap.getTimeBetweenEvictionRunsMillis()){
        dataSource.setTimeBetweenEvictionRunsMillis(dataSourceWrap.getTimeBetweenEvictionRunsMillis());
    }
    if ( null != dataSourceWrap.getMinEvictableIdleTimeMillis()){
        dataSource.setMinEvictableIdleTimeMillis(dataSourceWrap.getMinEvictableIdleTimeMillis());
    }
    if ( null != dataSourceWrap.getConnectionInitSqls()){
        // Hands the pool a new ArrayList built from the configured init SQLs, not the wrapper's
        // own value.
        dataSource.setConnectionInitSqls(Lists.newArrayList( dataSourceWrap.getConnectionInitSqls()));
    }
    if ( null != dataSourceWrap.getFilters()){
        try {
            // setFilters declares the checked SQLException, so it is rethrown unchecked and
            // callers need no throws clause.
            dataSource.setFilters(dataSourceWrap.getFilters());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    if ( null != dataSourceWrap.getRemoveAbandoned()){
        dataSource.setRemoveAbandoned(dataSourceWrap.getRemoveAbandoned());
    }
    if ( null != dataSourceWrap.getRemoveAbandonedTimeout()){
        dataSource.setRemoveAbandonedTimeout(dataSourceWrap.getRemoveAbandonedTimeout());
    }
    if ( null != dataSourceWrap.getLogAbandoned()){
        dataSource.setLogAbandoned(dataSourceWrap.getLogAbandoned());
    }
  }

  /**
   * Uses the same field-to-property mapping as druidPropSetting, but only queues values in mpv.
   * Nothing is applied until the bean the values belong to is created, so the property names must
   * match writable properties of that bean's class. Unlike druidPropSetting, it also carries
   * connectionProperties and proxyFilters, and it has no SQLException to handle.
   */
  public static void propertyValuesSetting(MutablePropertyValues mpv, DataSourceWrap dataSourceWrap) {
    mpv.addPropertyValue("name", dataSourceWrap.getName());
    mpv.addPropertyValue("url", dataSourceWrap.getUrl());
    mpv.addPropertyValue("username", dataSourceWrap.getUsername());
    mpv.addPropertyValue("password", dataSourceWrap.getPassword());
    if (null != dataSourceWrap.getDriverClassName()){
      mpv.addPropertyValue("driverClassName", dataSourceWrap.getDriverClassName());
    }
    if ( null != dataSourceWrap.getInitialSize()){
      mpv.addPropertyValue("initialSize", dataSourceWrap.getInitialSize());
    }
    if ( null != dataSourceWrap.getMaxActive()){
      mpv.addPropertyValue("maxActive", dataSourceWrap.getMaxActive());
    }
    if ( null != dataSourceWrap.getMinIdle()){
      mpv.addPropertyValue("minIdle", dataSourceWrap.getMinIdle());
    }
    if ( null != dataSourceWrap.getMaxWait()){
      mpv.addPropertyValue("maxWait", dataSourceWrap.getMaxWait());
    }
    if ( null != dataSourceWrap.getPoolPreparedStatements()){
      mpv.addPropertyValue("poolPreparedStatements", dataSourceWrap.getPoolPreparedStatements());
    }
    if ( null != dataSourceWrap.getMaxOpenPreparedStatements()){
      mpv.addPropertyValue("maxOpenPreparedStatements", dataSourceWrap.getMaxOpenPreparedStatements());
    }
    if ( null != dataSourceWrap.getValidationQuery()){
      mpv.addPropertyValue("validationQuery", dataSourceWrap.getValidationQuery());
    }
    if ( null != dataSourceWrap.getTestOnBorrow()){
      mpv.addPropertyValue("testOnBorrow", dataSourceWrap.getTestOnBorrow());
    }
    if ( null != dataSourceWrap.getTestOnReturn()){
      mpv.addPropertyValue("testOnReturn", dataSourceWrap.getTestOnReturn());
    }
    if ( null != dataSourceWrap.getTestWhileIdle()){
        mpv.addPropertyValue("testWhileIdle", dataSourceWrap.getTestWhileIdle());
    }
    if ( null != dataSourceWrap.getTimeBetweenEvictionRunsMillis()){
        mpv.addPropertyValue("timeBetweenEvictionRunsMillis", dataSourceWrap.getTimeBetweenEvictionRunsMillis());
    }
    if ( null != dataSourceWrap.getMinEvictableIdleTimeMillis()){
        mpv.addPropertyValue("minEvictableIdleTimeMillis", dataSourceWrap.getMinEvictableIdleTimeMillis());
    }
    if ( null != dataSourceWrap.getConnectionInitSqls()){
        // Passed as is: any type conversion of the init SQLs happens when the bean's properties
        // are populated, not here.
        mpv.addPropertyValue("connectionInitSqls", dataSourceWrap.getConnectionInitSqls());
    }
    if ( null != dataSourceWrap.getConnectionProperties()){
        mpv.addPropertyValue("connectionProperties", dataSourceWrap.getConnectionProperties());
    }
    if ( null != dataSourceWrap.getFilters()){
        // The filters value is only recorded here, so a bad filter name surfaces when the bean is
        // created, not when this method runs.
        mpv.addPropertyValue("filters", dataSourceWrap.getFilters());
    }
    if ( null != dataSourceWrap.getProxyFilters()){
        // proxyFilters has no counterpart in druidPropSetting, so only pools built from these
        // property values receive it.
        mpv.addPropertyValue("proxyFilters", dataSourceWrap.getProxyFilters());
    }
    if ( null != dataSourceWrap.getRemoveAbandoned()){
        mpv.addPropertyValue("removeAbandoned", dataSourceWrap.getRemoveAbandoned());
    }
    if ( null != dataSourceWrap.getRemoveAbandonedTimeout()){
        mpv.addPropertyValue("removeAbandonedTimeout", dataSourceWrap.getRemoveAbandonedTimeout());
    }
    if ( null != dataSourceWrap.getLogAbandoned()){
        mpv.addPropertyValue("logAbandoned", dataSourceWrap.getLogAbandoned());
    }
  }

}
