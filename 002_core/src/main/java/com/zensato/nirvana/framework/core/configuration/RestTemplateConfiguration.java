/*
 * Builds the primary RestTemplate from two named beans, a JDK-connection request factory carrying
 * the configured timeouts and the route error handler, then appends the header-forwarding
 * interceptor. The whole configuration only loads when both RestTemplate and the JDK's internal
 * HttpClient class are on the classpath.
 */
package com.zensato.nirvana.framework.core.configuration;

import com.zensato.nirvana.framework.core.handler.RestTemplateInterceptor;

import lombok.Data;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import sun.net.www.http.HttpClient;

/**
 * RestTemplate的超时时间设置
 *
 */
@Configuration
@ConditionalOnClass({RestTemplate.class, HttpClient.class})
@Data
public class RestTemplateConfiguration {

    // Milliseconds, defaulting to 10000 (10 s) when nirvana.rest.connectTimeout is unset;
    // readTimeout below follows the same rule with its own key.
    @Value("${nirvana.rest.connectTimeout:10000}")
    private int connectTimeout;

    @Value("${nirvana.rest.readTimeout:10000}")
    private int readTimeout;

    @Bean("nirvanaRouteErrorHandler")
    public RouteErrorHandler routeErrorHandler() {
        return new RouteErrorHandler();
    }

    @Bean(value = "nirvanaHttpRequestFactory")
    public ClientHttpRequestFactory simClientHttpRequestFactory() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setReadTimeout(readTimeout);
        factory.setConnectTimeout(connectTimeout);
        return factory;
    }

    // Marked primary so that injecting a plain RestTemplate resolves to this instance, while the
    // qualifiers pin both parameters to the nirvana-named beans even if other factories or error
    // handlers exist.
    @Bean
    @Primary
    public RestTemplate restTemplate(@Qualifier("nirvanaHttpRequestFactory") ClientHttpRequestFactory factory, @Qualifier("nirvanaRouteErrorHandler") RouteErrorHandler routeErrorHandler) {
        RestTemplate restTemplate = new RestTemplate(factory);
        restTemplate.setErrorHandler(routeErrorHandler);
        restTemplate.getInterceptors().add(new RestTemplateInterceptor());
        return restTemplate;
    }


}
