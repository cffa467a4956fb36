/*
 * Runs with no properties of its own, so the data sources come from the project configuration. For
 * each of first and second it expects a Druid pool, SqlSessionFactory, SqlSessionTemplate, MyBatis
 * and JPA transaction managers and an EntityManager. It also expects the mappers and repositories
 * of the first and second packages to each reach their own database.
 */
package com.zensato.nirvana.framework.datasource;

import com.alibaba.druid.pool.DruidDataSource;
import com.zensato.nirvana.framework.core.annotation.EnableNirvana;
import com.zensato.nirvana.framework.datasource.first.Person;
import com.zensato.nirvana.framework.datasource.first.PersonMapper;
import com.zensato.nirvana.framework.datasource.first.PersonRepository;
import com.zensato.nirvana.framework.datasource.second.Order;
import com.zensato.nirvana.framework.datasource.second.OrderMapper;
import com.zensato.nirvana.framework.datasource.second.OrderRepository;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Package-scan mode: each nirvana.database.datasource.XX gets its own pool, MyBatis and JPA.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PackageScanTest.App.class)
public class PackageScanTest {

    @EnableNirvana
    public static class App {
    }

    @Autowired
    private ApplicationContext context;

    @Autowired
    private PersonMapper personMapper;

    @Autowired
    private PersonRepository personRepository;

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderRepository orderRepository;

    @Test
    public void eachDatasourceGetsItsPoolMybatisAndJpaBeans() {
        // Bean names are the data source name followed by a fixed suffix, for example
        // firstDataSource and secondSqlSessionTemplate.
        for (String db : new String[]{"first", "second"}) {
            assertTrue(context.getBean(db + "DataSource") instanceof DruidDataSource);
            assertTrue(context.getBean(db + "SqlSessionTemplate") instanceof SqlSessionTemplate);
            assertTrue(context.getBean(db + "MybatisPlatformTransactionManager") instanceof DataSourceTransactionManager);
            // MyBatis gets a DataSourceTransactionManager and JPA a JpaTransactionManager for each
            // source.
            assertTrue(context.getBean(db + "JpaPlatformTransactionManager") instanceof JpaTransactionManager);
            assertTrue(context.containsBean(db + "SqlSessionFactory"));
            assertTrue(context.containsBean(db + "EntityManager"));
        }
        // first is the primary source, so a lookup by DataSource type returns its pool.
        assertSame(context.getBean("firstDataSource"), context.getBean(DataSource.class));
    }

    @Test
    public void mappersAndRepositoriesReachTheirOwnDatabase() {
        // The person is saved through JPA and counted through MyBatis, so both must reach the same
        // database.
        Person ann = personRepository.save(new Person("Ann"));
        assertEquals("Ann", personRepository.findById(ann.getId()).get().getName());
        assertEquals(1, personMapper.count());
        assertEquals(1, personRepository.count());

        // Orders go to second while persons stay in first, and each side counts only its own rows.
        orderRepository.save(new Order("book"));
        orderRepository.save(new Order("pen"));
        assertEquals(2, orderMapper.count());
        assertEquals(2, orderRepository.count());
    }
}
