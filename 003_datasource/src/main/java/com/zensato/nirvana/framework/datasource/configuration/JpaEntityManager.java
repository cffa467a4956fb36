/*
 * Entity manager factory bean built entirely from constructor arguments: the entity packages
 * string is split on commas, and the database name becomes the persistence unit name.
 */
package com.zensato.nirvana.framework.datasource.configuration;

import javax.sql.DataSource;

import org.springframework.orm.jpa.JpaVendorAdapter;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

public class JpaEntityManager extends LocalContainerEntityManagerFactoryBean {

    public JpaEntityManager(DataSource dataSource, String packagesToScan
            , String persistenceUnitName, JpaVendorAdapter jpaVendorAdapter) {
        this.setDataSource(dataSource);
        this.setPackagesToScan(packagesToScan.split(","));
        this.setPersistenceUnitName(persistenceUnitName);
        this.setJpaVendorAdapter(jpaVendorAdapter);
    }

}
