/*
 * Core Spring configuration imported by the enabling annotation. It scans com.zensato.nirvana for
 * components, registers SwaggerConfiguration through @EnableConfigurationProperties and switches
 * on Swagger 2. It supplies a multipart upload limit and a controller exception handler only when
 * the application defines neither. It also stops the JSON converters from writing dates as
 * timestamps, and builds the Swagger Docket and ApiInfo from the Swagger settings. The Docket and
 * ApiInfo bean methods read the autowired swaggerConfiguration field, so that field must be
 * injected before they run.
 */
package com.zensato.nirvana.framework.core.configuration;

import com.zensato.nirvana.framework.core.handler.ControllerExceptionHandler;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Iterator;
import java.util.List;

import javax.servlet.MultipartConfigElement;

import org.apache.commons.lang.SystemUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.MultipartConfigFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.mvc.Controller;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration
@ComponentScan(value = {"com.zensato.nirvana"})
@EnableConfigurationProperties(value = {SwaggerConfiguration.class})
@EnableSwagger2
public class NirvanaCoreConfiguration {

    @Autowired
    private SwaggerConfiguration swaggerConfiguration;


    /**
     * MultipartConfigElement 生成器
     */
    @Bean
    @ConditionalOnMissingBean(MultipartConfigElement.class)
    public MultipartConfigElement multipartConfigElement() {

        MultipartConfigFactory factory = new MultipartConfigFactory();
        //单个文件最大 100MB
        factory.setMaxFileSize(104857600L);
        // 临时文件存储目录
        factory.setLocation(SystemUtils.getJavaIoTmpDir().getPath());
        return factory.createMultipartConfig();
    }

    // ConditionalOnMissingBean lets an application register its own ControllerExceptionHandler and
    // so replace this default.
    @Bean
    @ConditionalOnMissingBean(ControllerExceptionHandler.class)
    public ControllerExceptionHandler controllerExceptionHandler(){
        return new ControllerExceptionHandler();
    }

    @Bean
    public SwaggerConfiguration swaggerConfiguration(){
        return new SwaggerConfiguration();
    }


    // A non-static inner configuration class, registered only when Spring MVC's Controller
    // interface is on the classpath. Spring calls extendMessageConverters after the default
    // converters are already in the list.
    @Configuration("WebMvcConfig")
    @ConditionalOnClass(Controller.class)
    public class WebMvcConfig implements WebMvcConfigurer {

        /**
         * 日期不再序列化为时间戳
         * @param converters
         */
        @Override
        public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
            Iterator<HttpMessageConverter<?>> iterator = converters.iterator();
            while (iterator.hasNext()) {
                HttpMessageConverter<?> converter = iterator.next();
                // Every Jackson converter in the list is changed, not just the first one. Its
                // ObjectMapper is modified in place, so any other code sharing that same mapper
                // also stops writing dates as numeric epoch values.
                if (converter instanceof MappingJackson2HttpMessageConverter) {
                    ObjectMapper om = ((MappingJackson2HttpMessageConverter) converter)
                            .getObjectMapper();
                    om.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
                }
            }
        }
    }


    @Bean
    public Docket createRestApi() {
        // Only handlers under the configured base package are documented, and every path within
        // them is included.
        return new Docket(DocumentationType.SWAGGER_2)
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.basePackage(swaggerConfiguration.getBasePackage()))
                .paths(PathSelectors.any())
                .build();
    }


    // Title, description and version come straight from the bound Swagger settings; because
    // ApiInfo is a bean, other beans can also inject it.
    @Bean
    public ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title(swaggerConfiguration.getTitle())
                .description(swaggerConfiguration.getDescription())
                .version(swaggerConfiguration.getVersion())
                .build();
    }



}
