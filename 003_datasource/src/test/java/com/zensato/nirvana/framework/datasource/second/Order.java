/*
 * JPA entity stored in table orders, since a table named order would clash with the SQL keyword;
 * the database assigns the identity id on insert.
 */
package com.zensato.nirvana.framework.datasource.second;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@Entity
@Table(name = "orders")
public class Order {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String item;

    public Order(String item) {
        this.item = item;
    }
}
