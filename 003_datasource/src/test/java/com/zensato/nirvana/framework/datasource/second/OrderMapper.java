/*
 * Interface with a single count method returning an int.
 */
package com.zensato.nirvana.framework.datasource.second;

public interface OrderMapper {
    int count();
}
