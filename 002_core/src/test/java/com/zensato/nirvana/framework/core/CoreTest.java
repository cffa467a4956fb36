/*
 * Starts a web server on a random port with @EnableNirvana and checks the core setup from outside:
 * Swagger docs from the nirvana.swagger settings, the multipart size limit, dates written as text,
 * and exceptions answered as a body with message and exception details. It also covers the /p
 * properties page, the RestTemplate's error handling, read timeout and header relay, and the Feign
 * interceptor that copies the headers listed in nirvana.apply-header from the current request.
 * CallerController supplies endpoints that throw, stall, relay or answer 503 for these checks.
 */
package com.zensato.nirvana.framework.core;

import com.zensato.nirvana.framework.core.annotation.EnableNirvana;
import com.zensato.nirvana.framework.core.exception.BusinessException;
import com.zensato.nirvana.framework.core.handler.FeignRequestInterceptor;
import com.zensato.nirvana.framework.exception.assortment.RemoteCommonException;

import feign.RequestTemplate;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The read timeout of 1000 ms is shorter than the 3000 ms sleep in /slow. Dates-as-timestamps is
 * switched on, yet the date test expects text, so the framework's own date format must take effect
 * over it.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CoreTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "nirvana.swagger.base-package=com.zensato.nirvana.framework.core",
        "nirvana.swagger.title=Orders", "nirvana.swagger.description=Order service", "nirvana.swagger.version=V2.3",
        "nirvana.apply-header=X-Trace,X-User", "nirvana.rest.readTimeout=1000",
        "spring.jackson.serialization.write-dates-as-timestamps=true"})
public class CoreTest {

    @EnableNirvana
    public static class App {
    }

    @RestController
    public static class CallerController {

        @Autowired
        private RestTemplate restTemplate;

        @Autowired
        private Environment environment;

        @GetMapping("/business")
        public String business() {
            // A BusinessException keeps its own code, B100, in the answer.
            throw new BusinessException("B100", "余额不足", null);
        }

        @GetMapping("/broken")
        public String broken() {
            // Any other exception is answered as an UnknownException with code X0000 and keeps its
            // original message.
            throw new IllegalStateException("disk full");
        }

        @GetMapping("/date")
        public Map<String, Date> date() {
            return Collections.singletonMap("at", new Date(0));
        }

        @GetMapping("/echo")
        public String echo(@RequestHeader(value = "X-Trace", defaultValue = "none") String trace) {
            return trace;
        }

        @GetMapping("/relay")
        public String relay() {
            // Calls back into this same server through the framework RestTemplate, so /echo shows
            // whether the incoming X-Trace header was passed on.
            return restTemplate.getForObject(url(environment.getProperty("local.server.port"), "/echo"), String.class);
        }

        @GetMapping("/unavailable")
        public void unavailable(HttpServletResponse response) throws Exception {
            response.setStatus(503);
            // Retry-After in seconds, which RouteErrorHandler turns into a date about two minutes
            // ahead.
            response.setHeader(HttpHeaders.RETRY_AFTER, "120");
            response.getWriter().write("try later");
        }

        @GetMapping("/slow")
        public String slow() throws InterruptedException {
            // Longer than the configured read timeout, so the caller gives up first.
            Thread.sleep(3000);
            return "late";
        }
    }

    @LocalServerPort
    private int port;

    @Autowired
    private TestRestTemplate client;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private FeignRequestInterceptor feignRequestInterceptor;

    @Autowired
    private MultipartConfigElement multipartConfigElement;

    private static String url(Object port, String path) {
        return "http://127.0.0.1:" + port + path;
    }

    @Test
    public void swaggerDocketMultipartAndDatesAsText() {
        String docs = client.getForObject("/v2/api-docs", String.class);
        assertThat(docs).contains("\"title\":\"Orders\"", "\"description\":\"Order service\"", "\"version\":\"V2.3\"", "/business");
        // 104857600 bytes is 100 × 1024 × 1024, the 100 MB multipart limit the framework sets.
        assertEquals(104857600L, multipartConfigElement.getMaxFileSize());
        // Date(0) is expected as ISO text with milliseconds and a +0000 offset, not as the number
        // 0.
        assertThat(client.getForObject("/date", String.class)).isEqualTo("{\"at\":\"1970-01-01T00:00:00.000+0000\"}");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void exceptionsAnswerResponseBaseEntity() {
        ResponseEntity<Map> business = client.getForEntity("/business", Map.class);
        // Exceptions leave the HTTP status at 200, and the error travels in the body.
        assertEquals(200, business.getStatusCodeValue());
        assertEquals("余额不足", business.getBody().get("message"));
        assertEquals("B100", ((Map<String, Object>) business.getBody().get("exception")).get("code"));

        ResponseEntity<Map> broken = client.getForEntity("/broken", Map.class);
        assertEquals(200, broken.getStatusCodeValue());
        assertEquals("disk full", broken.getBody().get("message"));
        Map<String, Object> body = (Map<String, Object>) broken.getBody().get("exception");
        assertEquals("X0000", body.get("code"));
        assertEquals("com.zensato.nirvana.framework.core.exception.UnknownException", body.get("exceptionType"));
    }

    @Test
    public void propertiesPage() {
        ResponseEntity<String> page = client.getForEntity("/p", String.class);
        assertThat(page.getHeaders().getContentType().toString()).startsWith("text/html");
        // The page lists property names from the core, cache and datasource modules.
        assertThat(page.getBody()).contains("nirvana.swagger.base-package", "nirvana.cache.cache-type", "nirvana.database.annotation");
    }

    @Test
    public void restTemplateRaisesRemoteCommonExceptionAndTimesOut() {
        try {
            restTemplate.getForObject(url(port, "/unavailable"), String.class);
            fail();
        } catch (RemoteCommonException e) {
            assertEquals("503", e.getErrorCode());
            assertEquals("try later", e.getAdditionalMessage());
            // Retry-After 120 must put the date more than 100 seconds after now.
            assertThat(e.getRetryAfter()).isAfter(new Date(System.currentTimeMillis() + 100_000));
        }
        try {
            restTemplate.getForObject(url(port, "/slow"), String.class);
            fail();
        } catch (ResourceAccessException e) {
            // A timeout is not an error response, so it surfaces as Spring's
            // ResourceAccessException rather than RemoteCommonException.
            assertThat(e.getMessage()).contains("Read timed out");
        }
    }

    @Test
    public void restTemplatePassesRequestHeadersOn() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Trace", "t-42");
        // /relay calls /echo through the RestTemplate, so t-42 coming back means the header was
        // copied onto the outgoing call.
        assertEquals("t-42", client.exchange("/relay", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody());
        // outside a request thread there is nothing to pass on
        assertEquals("none", restTemplate.getForObject(url(port, "/echo"), String.class));
    }

    @Test
    public void feignInterceptorPassesRequestHeadersOn() {
        // With no request bound to the thread, apply adds no headers.
        RequestTemplate outside = new RequestTemplate();
        feignRequestInterceptor.apply(outside);
        assertThat(outside.headers()).isEmpty();

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Trace", "t-7");
        request.addHeader("X-User", "alice");
        // Binding a mock request makes it the current request the interceptor reads, and both
        // listed headers are copied.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            RequestTemplate inside = new RequestTemplate();
            feignRequestInterceptor.apply(inside);
            assertThat(inside.headers().get("X-Trace")).containsExactly("t-7");
            assertThat(inside.headers().get("X-User")).containsExactly("alice");
        } finally {
            // Reset so the bound request does not leak into other tests on this thread.
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
