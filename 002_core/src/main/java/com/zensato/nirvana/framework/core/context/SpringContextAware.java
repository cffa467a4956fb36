/*
 * Gives code that is not a bean static access to the Spring ApplicationContext, for reading
 * properties and looking up beans. Spring stores the context in a static field when it creates
 * this component. Every accessor reads that field, so a call made before then throws
 * NullPointerException.
 */
package com.zensato.nirvana.framework.core.context;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;

@Component
public class SpringContextAware implements ApplicationContextAware {

    private static ApplicationContext APPLICATION_CONTEXT;


    @Override
    public void setApplicationContext(@NonNull ApplicationContext applicationContext) throws BeansException {
        APPLICATION_CONTEXT = applicationContext;

    }


    public static ApplicationContext getApplicationContext(){
        return APPLICATION_CONTEXT;
    }


    public static String getProperties(String key){
        return APPLICATION_CONTEXT.getEnvironment().getProperty(key);
    }

    public static String getProperties(String key, String defaultValue){
        return APPLICATION_CONTEXT.getEnvironment().getProperty(key, defaultValue);
    }

    public static Integer getIntProperties(String key, Integer defaultValue){
        String pro = APPLICATION_CONTEXT.getEnvironment().getProperty(key);
        // A blank or absent value falls back to the default: a missing key with default 5 gives 5.
        // A non-numeric value throws NumberFormatException, and a missing key with a null default
        // throws NullPointerException.
        return  Integer.valueOf(StringUtils.isBlank(pro) ? defaultValue.toString() : pro);
    }

    public static Integer getIntProperties(String key){
        String pro = APPLICATION_CONTEXT.getEnvironment().getProperty(key);
        // With no default, a missing key passes null to Integer.valueOf, which throws
        // NumberFormatException.
        return Integer.valueOf(pro);

    }


    public static Long getLongProperties(String key, Long defaultValue){
        String pro = APPLICATION_CONTEXT.getEnvironment().getProperty(key);
        return Long.valueOf(StringUtils.isBlank(pro) ? defaultValue.toString() : pro);
    }


    public static Long getLongProperties(String key){
        String pro = APPLICATION_CONTEXT.getEnvironment().getProperty(key);
        // As in the Integer variant, a missing key makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(pro);

    }


    public static Boolean getBooleanProperties(String key, Boolean defaultValue){
        // The default is already passed to getProperty, so the blank check only matters for a key
        // that is present but empty. Boolean.valueOf gives true only for "true" in any letter
        // case; every other text gives false.
        String pro = APPLICATION_CONTEXT.getEnvironment().getProperty(key, defaultValue.toString());
        return Boolean.valueOf(StringUtils.isBlank(pro) ? defaultValue.toString() : pro);
    }

    public static Boolean getBooleanProperties(String key){
        String pro = APPLICATION_CONTEXT.getEnvironment().getProperty(key);
        // A missing key gives false rather than an error.
        return Boolean.valueOf(pro);

    }



    public static String getApplicationName(){
        return APPLICATION_CONTEXT.getApplicationName();
    }


    public static Object getBean(String name) {
        // Any lookup failure, such as an unknown name or several matching beans, returns null
        // instead of throwing, so callers must check for null.
        try {
            return getApplicationContext().getBean(name);
        } catch (Exception e) {
            return null;
        }
    }
    public static <T> T getBean(Class<T> clazz) {
        try {
            return getApplicationContext().getBean(clazz);
        } catch (Exception e) {
            return null;
        }
    }
    public static <T> T getBean(String name, Class<T> clazz) {
        try {
            return getApplicationContext().getBean(name, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
