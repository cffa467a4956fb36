/*
 * Spring Data JPA repository for Order entities keyed by Long id.
 */
package com.zensato.nirvana.framework.datasource.second;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OrderRepository extends JpaRepository<Order, Long> {
}
