/*
 * Interface with a single count method returning an int.
 */
package com.zensato.nirvana.framework.datasource.first;

public interface PersonMapper {
    int count();
}
