/*
 * Base for remote cache managers. It has the same registration flow as the local base: it builds a
 * synthetic bean definition of the concrete subclass and registers it under the scope name. It
 * then gets the created bean from the application context and records it in NirvanaCacheContext.
 */
package com.zensato.nirvana.framework.cache.manager;

import com.zensato.nirvana.framework.cache.context.NirvanaCacheContext;

import java.util.Map;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;

public abstract class NirvanaCacheRemoteManager implements NirvanaCacheManager {
    protected String scope;
    protected boolean enabled;

    private ApplicationContext applicationContext;

    public void registry(BeanDefinitionRegistry registry, Map<String, Object> properties) {
        GenericBeanDefinition cacheManagerBean = new GenericBeanDefinition();
        cacheManagerBean.setSynthetic(true);
        cacheManagerBean.setBeanClass(getClass());

        MutablePropertyValues mpv = cacheManagerBean.getPropertyValues();
        // Unlike the local base, the caller's properties are added first, so the scope and enabled
        // values set next always take precedence over same-named map entries.
        properties.forEach((k, v) -> mpv.addPropertyValue(k, v));
        mpv.addPropertyValue("scope", scope);
        mpv.addPropertyValue("enabled", enabled);

        registry.registerBeanDefinition(scope, cacheManagerBean);
        // Requires scope and applicationContext to be set beforehand. The bean stored in the
        // context is the newly created instance, not this one.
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
