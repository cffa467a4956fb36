/*
 * Copies the configured client headers from the current servlet request onto every outgoing Feign
 * request, reading the header list from GlobalConfig anew on each call.
 */
package com.zensato.nirvana.framework.core.handler;

import com.zensato.nirvana.framework.core.configuration.GlobalConfig;
import com.zensato.nirvana.framework.core.context.ServletContextAware;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Feign请求拦截器
 * 用于将从client获取到的header传递到下游微服务
 *
 */
@Component
public class FeignRequestInterceptor implements RequestInterceptor {

    private static final Logger log = LoggerFactory.getLogger(FeignRequestInterceptor.class);

    @Override
    public void apply(RequestTemplate template) {
        final HttpServletRequest request = ServletContextAware.getRequest();
        // A null request means the call runs off the request thread, for example in a Hystrix
        // isolation thread, so nothing is copied and only a warning is logged.
        if (request != null) {
            for (String headerName : GlobalConfig.getApplyHeader()) {
                template.header(headerName, new String[]{request.getHeader(headerName)});
            }
        } else {
            log.warn("feign hystrix 设置了线程隔离,无法获取主线程Request");
        }
    }
}
