/*
 * Returns the servlet request that Spring's RequestContextHolder has bound to the current thread,
 * so code outside controllers can reach it without passing it along.
 */
package com.zensato.nirvana.framework.core.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前线程的Servlet请求
 */
public class ServletContextAware {

    /**
     * 获取当前请求，非请求线程中返回null
     */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // On a thread with no request the attributes are null, and instanceof is false for null,
        // so the method gives null; a non-servlet RequestAttributes also gives null instead of a
        // cast failure.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }
}
