/*
 * Builds cache key strings from a NirvanaCache key template by replacing each {name} or
 * {name.field.field} placeholder with a value taken from the intercepted method's arguments. A
 * configured instance comes from getInstance, and generator then walks the template, hands each
 * placeholder to placeholderParser to resolve it, and convert turns the result into text. The date
 * pattern and the formatter built from it are set together, so Date and java.time values render
 * the same way.
 */
package com.zensato.nirvana.framework.cache.utils;

import cn.hutool.core.date.DateUtil;

import com.zensato.nirvana.framework.cache.annotation.NirvanaCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.apache.logging.log4j.util.Strings;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.util.ReflectionUtils;

public class KeyGenerator {

    private KeyGenerator() {
    }

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern string used for java.util.Date values; it must match the pattern behind
     * dateTimeFormatter, or the two date kinds render differently.
     */
    private String dateFormat;
    private DateTimeFormatter dateTimeFormatter;

    /**
     * A null or empty pattern falls back to DEFAULT_FORMAT; otherwise DateTimeFormatter.ofPattern
     * throws IllegalArgumentException on an invalid pattern.
     */
    public static KeyGenerator getInstance(String pattern) {
        KeyGenerator keyGenerator = new KeyGenerator();
        if (Strings.isEmpty(pattern)) {
            keyGenerator.setDateFormat(DEFAULT_FORMAT);
            keyGenerator.setDateTimeFormatter(DateTimeFormatter.ofPattern(DEFAULT_FORMAT));

        } else {
            keyGenerator.setDateFormat(pattern);
            keyGenerator.setDateTimeFormatter(DateTimeFormatter.ofPattern(pattern));
        }
        return keyGenerator;
    }

    /**
     * Builds the cache key, replacing each {expression} placeholder with the matching argument value.
     */
    public String generator(final NirvanaCache nirvanaCache, final ProceedingJoinPoint invocation) {

        final String key = nirvanaCache.key();
        StringBuilder keyBuilder = new StringBuilder();
        char[] chars = key.toCharArray();
        boolean placeholderAppend = false;
        StringBuilder placeholderBuilder = new StringBuilder();
        // A single pass: text outside braces is copied as is, text inside is collected, and the
        // braces themselves never reach the key. For "user:{id}:x" with id = 7 the result is
        // "user:7:x". An empty "{}" leaves the '}' in the key, and text after an unclosed '{' is
        // dropped.
        for (char c : chars) {
            if (c == '{') {
                placeholderAppend = true;
            } else {
                if (c == '}') {
                    // Clearing the flag before the check below makes the closing brace trigger
                    // resolution of the collected placeholder.
                    placeholderAppend = false;
                }
                if (placeholderAppend) {
                    placeholderBuilder.append(c);
                } else {
                    if (placeholderBuilder.length() > 0) {
                        String placeholderValue = placeholderParser(placeholderBuilder, invocation);
                        keyBuilder.append(placeholderValue);
                        placeholderBuilder = new StringBuilder();
                    } else {
                        keyBuilder.append(c);
                    }
                }
            }
        }

        return keyBuilder.toString();
    }

    private String placeholderParser(final StringBuilder placeholderBuilder, final ProceedingJoinPoint invocation) {
        final MethodSignature signature = (MethodSignature) invocation.getSignature();
        final Object[] args = invocation.getArgs();
        final Method method = signature.getMethod();
        final Parameter[] parameters = method.getParameters();
        String keyExpress = placeholderBuilder.toString();

        // For a dotted path such as "order.customer.id", the first segment picks the argument and
        // each later segment reads a field of the current object, including private and inherited
        // fields. Once a segment is missing, target stays null and the placeholder becomes "".
        if (keyExpress.contains(".")) {
            String[] singleExpress = keyExpress.split("\\.");
            Object target = null;
            for (int i = 0; i < singleExpress.length; i++) {
                if (i == 0) {
                    for (int j = 0; j < parameters.length; j++) {
                        // No break here, so with duplicate names the last matching parameter wins.
                        // Real parameter names are only visible when the class is compiled with
                        // the -parameters flag.
                        if (singleExpress[0].equals(parameters[j].getName())) {
                            target = args[j];
                        }
                    }
                } else {
                    if (target != null) {
                        Field field = ReflectionUtils.findField(target.getClass(), singleExpress[i]);
                        if (field != null) {
                            ReflectionUtils.makeAccessible(field);
                            target = ReflectionUtils.getField(field, target);
                        } else {
                            target = null;
                        }
                    }
                }
            }
            return convert(target);
        }

        for (int i = 0; i < parameters.length; i++) {
            if (keyExpress.equals(parameters[i].getName())) {
                Object value = args[i];
                return convert(value);
            }
        }
        // An unknown placeholder name yields "" rather than an error.
        return "";
    }

    private String convert(final Object value) {
        if (value instanceof String) {
            return value.toString();
        } else if (value instanceof Date) {
            return DateUtil.format((Date) value, dateFormat);
        } else if (value instanceof LocalDate) {
            // LocalDate has no time, so it is formatted at midnight; with the default pattern the
            // time part reads "00:00:00".
            return ((LocalDate) value).atStartOfDay().format(dateTimeFormatter);
        } else if (value instanceof LocalDateTime) {
            return ((LocalDateTime) value).format(dateTimeFormatter);
        } else {
            // Null becomes "", and other types use toString.
            return value == null ? "" : value.toString();
        }
    }

    public void setDateFormat(final String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDateTimeFormatter(final DateTimeFormatter dateTimeFormatter) {
        this.dateTimeFormatter = dateTimeFormatter;
    }

}
