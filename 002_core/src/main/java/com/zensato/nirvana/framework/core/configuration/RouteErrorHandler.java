/*
 * Turns each error response seen by a RestTemplate into a RemoteCommonException. The exception
 * carries the status code and text, the body read as UTF-8, and a retry time taken from the
 * Retry-After header.
 */
package com.zensato.nirvana.framework.core.configuration;

import com.zensato.nirvana.framework.exception.assortment.RemoteCommonException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * RestTemplate的错误应答处理
 * 错误应答统一抛出 RemoteCommonException，携带状态码与应答内容
 */
public class RouteErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        // The body is read into a string here because the exception carries it as its additional
        // message.
        String body = StreamUtils.copyToString(response.getBody(), StandardCharsets.UTF_8);
        throw new RemoteCommonException(response.getRawStatusCode() + " " + response.getStatusText(),
                String.valueOf(response.getRawStatusCode()), "", body, retryAfter(response.getHeaders()), null);
    }

    /**
     * Retry-After 可以是秒数，也可以是 HTTP 日期，都不是时为 null
     */
    private Date retryAfter(HttpHeaders headers) {
        String retryAfter = headers.getFirst(HttpHeaders.RETRY_AFTER);
        if (retryAfter == null) {
            return null;
        }
        // A plain number is taken as seconds and added to the current time, so "120" gives a date
        // two minutes from now.
        if (retryAfter.trim().matches("\\d+")) {
            return new Date(System.currentTimeMillis() + Long.parseLong(retryAfter.trim()) * 1000);
        }
        // Otherwise the value is parsed as an HTTP date. getFirstDate throws
        // IllegalArgumentException when it fits no date format, and that yields null.
        try {
            return new Date(headers.getFirstDate(HttpHeaders.RETRY_AFTER));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
