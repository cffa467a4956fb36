/*
 * Spring Data JPA repository for Person entities keyed by Long id.
 */
package com.zensato.nirvana.framework.datasource.first;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PersonRepository extends JpaRepository<Person, Long> {
}
