package com.zensato.nirvana.framework.core.configuration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Swagger接口文档配置
 */
@Data
@ConfigurationProperties(prefix = "nirvana.swagger")
public class SwaggerConfiguration {

    /**
     * 扫描的包路径
     */
    private String basePackage = "cn";

    /**
     * 接口文档标题
     */
    private String title = "未知";

    /**
     * 接口文档描述
     */
    private String description = "未知";

    /**
     * 接口文档版本
     */
    private String version = "V1.0";
}
