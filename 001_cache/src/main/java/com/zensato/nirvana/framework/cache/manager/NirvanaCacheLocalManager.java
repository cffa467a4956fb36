/*
 * Base for in-process cache managers. It holds the scope name and the enabled flag, and registry
 * turns the current configuration into a Spring bean. registry registers a synthetic bean
 * definition of the concrete subclass under the scope name, then gets that bean from the
 * application context and records it in NirvanaCacheContext. The calling instance acts only as a
 * template: the managed bean is a new object.
 */
package com.zensato.nirvana.framework.cache.manager;

import com.zensato.nirvana.framework.cache.context.NirvanaCacheContext;

import java.util.Map;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;

public abstract class NirvanaCacheLocalManager implements NirvanaCacheManager {
    protected String scope;
    protected boolean enabled;

    private ApplicationContext applicationContext;

    public void registry(BeanDefinitionRegistry registry, Map<String, Object> properties) {
        GenericBeanDefinition cacheManagerBean = new GenericBeanDefinition();
        cacheManagerBean.setBeanClass(getClass());
        cacheManagerBean.setSynthetic(true);

        MutablePropertyValues mpv = cacheManagerBean.getPropertyValues();
        mpv.addPropertyValue("scope", scope);
        mpv.addPropertyValue("enabled", enabled);
        // Extra properties are added after scope and enabled, so an entry with either name in the
        // map replaces those values on the new bean. The bean name still comes from this.scope.
        properties.forEach((k, v) -> mpv.addPropertyValue(k, v));

        registry.registerBeanDefinition(scope, cacheManagerBean);
        // Requires scope and applicationContext to be set first. getBean creates the bean from the
        // definition just registered, with the properties above applied through its setters.
        NirvanaCacheContext.put(scope, applicationContext.getBean(scope, getClass()));
    }

    public void setScope(final String scope) {
        this.scope = scope;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
}
