/*
 * SpringApplication.run takes this class, with its @EnableNirvana annotation, as the configuration
 * source and passes the command-line arguments through.
 */
package com.zensato.nirvana.example;

import com.zensato.nirvana.framework.core.annotation.EnableNirvana;

import org.springframework.boot.SpringApplication;

/**
 * 一个使用 Nirvana 的最小服务
 */
@EnableNirvana
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
