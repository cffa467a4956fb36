/*
 * Serves a static HTML help page at GET /p by copying the classpath file properties.html straight
 * into the servlet response. The private append helpers each add HTML table rows to a
 * caller-supplied StringBuffer for one group of nirvana.* settings: security, Swagger, data
 * sources and caches, plus a header row. They all go through appendElement, which fixes the four
 * columns as name, description, type and default.
 */
package com.zensato.nirvana.framework.core.api;

import cn.hutool.core.io.IoUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PropertiesApi {

    @GetMapping("/p")
    public void getProperties(HttpServletResponse response) throws IOException {
        // The content type is set before any body bytes are written, while the response can still
        // change its headers.
        response.setContentType("text/html");
        // The path is resolved on the classpath, so the page must be packaged with the
        // application's resources. If it is missing, getInputStream throws IOException, and that
        // exception leaves this handler.
        Resource resource = new ClassPathResource("properties.html");
        // The whole file is read into memory first, then written out; the true flag tells IoUtil
        // to close the servlet output stream after writing.
        IoUtil.write(response.getOutputStream(), true, IoUtil.readBytes(resource.getInputStream()));
    }

    private void appendSecurity(StringBuffer sb) {
        appendElement(sb, "nirvana.security.open-resources", "开发的资源，多个用逗号分隔，支持通配符[*!%$&]", "string", "/doc.html");
        appendElement(sb, "nirvana.security.login-url", "默认登录地址", "string", "/login");
        appendElement(sb, "nirvana.security.logout-url", "默认注销地址", "string", "/logout");
        appendElement(sb, "nirvana.security.api-valid", "是否开启接口权限过滤", "boolean", "false");

    }

    private void appendSwagger(StringBuffer sb){
        appendElement(sb, "nirvana.swagger.base-package", "扫描的包路径", "string", "cn");
        appendElement(sb, "nirvana.swagger.title", "接口文档标题", "string", "未知");
        appendElement(sb, "nirvana.swagger.description", "接口文档描述", "string", "未知");
        appendElement(sb, "nirvana.swagger.version", "接口文档版本", "string", "V1.0");
    }

    private void appendDatasource(StringBuffer sb){

        appendElement(sb, "nirvana.database.jpaEnabled", "是否开启使用Jpa配置", "boolean", "true");
        appendElement(sb, "nirvana.database.mybatisEnabled", "是否开启使用Mybatis配置", "boolean", "true");
        appendElement(sb, "nirvana.database.isAnnotation", "是否使用注解切换数据源 @TargetDataSource(\"hq\")", "boolean", "false");
        appendElement(sb, "nirvana.database.isEncrypt", "是否加密，如果需要加密则需要自定义实现类EncryptAware", "boolean", "false");
        appendElement(sb, "nirvana.database.datasource", "数据源具体配置，多个数据源情况下只需要数据源名称不一致即可", "array", "无");
        appendElement(sb, "nirvana.database.datasource.XX.isPrimary", "XX数据源:是否是主数据源，" , "boolean", "false");
        appendElement(sb, "nirvana.database.XX.driverClassName", "XX数据源:驱动类型", "string", "无");
        appendElement(sb, "nirvana.database.XX.url", "XX数据源:数据源连接串", "string", "无");
        appendElement(sb, "nirvana.database.XX.username", "XX数据源:账号", "string", "无");
        appendElement(sb, "nirvana.database.XX.password", "XX数据源:密码", "string", "无");
        appendElement(sb, "nirvana.database.XX.mapperLocations", "XX数据源:Mybatis的Mapper.xml资源路径，如 classpath:mapper/*", "string", "无");
        appendElement(sb, "nirvana.database.XX.mapperPackages", "XX数据源:Mybatis的Mapper.java文件扫描包路径，多个用逗号隔开", "string", "无");
        appendElement(sb, "nirvana.database.XX.entityPackages", "XX数据源:Jpa的ORM实体扫描包路径，多个用逗号隔开", "string", "无");
        appendElement(sb, "nirvana.database.XX.repositoryPackages", "XX数据源:Jpa的Repository.java文件扫描包路径，多个用逗号隔开", "string", "无");
    }

    private void appendCache(StringBuffer sb){
        appendElement(sb, "nirvana.caches", "缓存池配置", "array", "无");
        appendElement(sb, "nirvana.caches.XX.cacheType.", "缓存类型", "string", "无");
        appendElement(sb, "nirvana.caches.XX.enabled.", "配置说明", "string", "无");
    }


    /**
     * The header row reuses appendElement, so its column titles line up cell for cell with the
     * data rows.
     */
    private void appendHead(StringBuffer sb){
        appendElement(sb, "配置项", "配置说明", "数据类型", "默认值");
    }


    /**
     * Builds one table row: each of the four values is appended verbatim into its own td cell, in
     * the order name, description, type, default, each followed by a space and a newline.
     */
    private void appendElement(StringBuffer sb, String name, String desc, String type, String defaultVal){

        sb.append("<tr>\n");
        sb.append(" <td>").append(name).append(" </td>\n");
        sb.append(" <td>").append(desc).append(" </td>\n");
        sb.append(" <td>").append(type).append(" </td>\n");
        sb.append(" <td>").append(defaultVal).append(" </td>\n");
        sb.append("</tr>\n");

    }



}
