/*
 * With nirvana.database.annotation=true, checks that the context holds one DataSource bean named
 * DataSource and one SqlSessionFactory instead of per-database pools. MyBatis mappers and JPA
 * repositories must both follow the name chosen by @TargetDataSource on Routed's methods,
 * including after a nested switch. Unannotated calls reach the default database, which lacks the
 * orders table.
 */
package com.zensato.nirvana.framework.datasource;

import com.zensato.nirvana.framework.core.annotation.EnableNirvana;
import com.zensato.nirvana.framework.datasource.annotation.TargetDataSource;
import com.zensato.nirvana.framework.datasource.dynamic.DynamicDataSource;
import com.zensato.nirvana.framework.datasource.first.Person;
import com.zensato.nirvana.framework.datasource.first.PersonMapper;
import com.zensato.nirvana.framework.datasource.first.PersonRepository;
import com.zensato.nirvana.framework.datasource.second.Order;
import com.zensato.nirvana.framework.datasource.second.OrderMapper;
import com.zensato.nirvana.framework.datasource.second.OrderRepository;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Annotation mode: one routing DataSource over both pools, switched by @TargetDataSource.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = {AnnotationModeTest.App.class, AnnotationModeTest.Routed.class}, properties = "nirvana.database.annotation=true")
public class AnnotationModeTest {

    @EnableNirvana
    public static class App {
    }

    // Registered through the @SpringBootTest classes, so it is a proxied bean and its annotated
    // methods pass through the aspect.
    public static class Routed {
        @Autowired
        private PersonMapper personMapper;

        @Autowired
        private PersonRepository personRepository;

        @Autowired
        private OrderMapper orderMapper;

        @Autowired
        private OrderRepository orderRepository;

        /**
         * Calling through self rather than this lets the aspect see the nested call, since a
         * direct this call would bypass the proxy.
         */
        @Autowired
        private Routed self;

        public int people(String name) {
            personRepository.save(new Person(name));
            return personMapper.count();
        }

        @TargetDataSource("second")
        public int orders(String item) {
            orderRepository.save(new Order(item));
            return orderMapper.count();
        }

        @TargetDataSource("first")
        public int peopleOnTheFirst() {
            return personMapper.count();
        }

        @TargetDataSource("second")
        public int ordersAfterACallToTheFirst() {
            // Switches to first for the nested call. On return the aspect restores second, so the
            // count below is of orders.
            self.peopleOnTheFirst();
            return orderMapper.count();
        }

        /**
         * No annotation, so the default data source is used, and it has no orders table.
         */
        public int ordersOnThePrimary() {
            return orderMapper.count();
        }
    }

    @Autowired
    private ApplicationContext context;

    @Autowired
    private Routed routed;

    @Test
    public void oneRoutingDataSourceAndOneSqlSessionFactory() {
        assertTrue(context.getBean("DataSource") instanceof DynamicDataSource);
        // Only the routing source is a DataSource bean, so the per-name pool beans such as
        // firstDataSource are not registered.
        assertEquals(1, context.getBeanNamesForType(DataSource.class).length);
        assertEquals(1, context.getBeanNamesForType(SqlSessionFactory.class).length);
        assertFalse(context.containsBean("firstDataSource"));
    }

    @Test
    public void targetDataSourceSwitchesMybatisAndJpa() {
        // Each count includes rows saved earlier in this test: one person, then one and two
        // orders.
        assertEquals(1, routed.people("Ann"));
        assertEquals(1, routed.orders("book"));
        assertEquals(2, routed.orders("pen"));
        // Still 2 orders, because second is back in effect after the nested call to first.
        assertEquals(2, routed.ordersAfterACallToTheFirst());
        try {
            routed.ordersOnThePrimary();
            throw new AssertionError("orders is a table of the second database only");
        } catch (RuntimeException e) {
            // The database error names the missing ORDERS table.
            assertTrue(e.getMessage().contains("ORDERS"));
        }
    }
}
