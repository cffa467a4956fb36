/*
 * Routes each connection request to the target whose key
 * DynamicDataSourceContextHolder.getDataSourceType() returns; AbstractRoutingDataSource uses the
 * default target when that key is null.
 */
package com.zensato.nirvana.framework.datasource.dynamic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源
 */
public class DynamicDataSource extends AbstractRoutingDataSource {
    private static final Logger log = LoggerFactory.getLogger(DynamicDataSource.class);

    @Override
    protected Object determineCurrentLookupKey() {
        return DynamicDataSourceContextHolder.getDataSourceType();
    }
}
