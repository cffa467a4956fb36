/*
 * Forwards the configured client headers from the current servlet request onto each outgoing
 * RestTemplate call by adding them to a wrapper of the request before handing it down the
 * execution chain. The header list is read from GlobalConfig on every call.
 */
package com.zensato.nirvana.framework.core.handler;

import com.zensato.nirvana.framework.core.configuration.GlobalConfig;
import com.zensato.nirvana.framework.core.context.ServletContextAware;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;

/**
 * RestTemplate拦截器
 * 用于将从client获取到的header传递到下游微服务
 *
 */
public class RestTemplateInterceptor implements ClientHttpRequestInterceptor {
    @Override
    @SuppressWarnings("all")
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        final HttpRequestWrapper wrapper = new HttpRequestWrapper(request);
        final String[] applyHeader = GlobalConfig.getApplyHeader();
        final HttpServletRequest servletRequest = ServletContextAware.getRequest();
        // 非请求线程中调用时没有可传递的请求头
        if (servletRequest != null) {
            for (String headerName : applyHeader) {
                final String headerValue = servletRequest.getHeader(headerName);
                // 当前请求中没有的请求头不传递
                if (headerValue != null) {
                    // add appends rather than replaces, so a header already set on the outgoing
                    // request gets a second value; an existing X-A: 1 plus forwarded X-A: 2 sends
                    // both.
                    wrapper.getHeaders().add(headerName, headerValue);
                }
            }
        }
        return execution.execute(wrapper, body);
    }
}
