/*
 * Reads framework settings through SpringContextAware on every call, with no caching here. Each
 * getter supplies its own fallback for when the property is absent.
 */
package com.zensato.nirvana.framework.core.configuration;

import com.zensato.nirvana.framework.core.context.SpringContextAware;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * NIRVANA全局配置
 *
 */
public class GlobalConfig {

    /**
     * 获取从客户端获取需要向下传递的请求头
     * 该请求头在 FeignRequestInterceptor 与 RestTemplateInterceptor中使用
     *
     * @return 请求头数组
     */
    public static String[] getApplyHeader() {
        final String properties = SpringContextAware.getProperties("nirvana.apply-header");
        // Commons-lang split drops empty tokens but does not trim, so "a,,b" gives [a, b] and "a,
        // b" keeps " b" with its space; a missing key yields an empty array so callers can loop
        // without a null check.
        return properties == null ? new String[] {} : StringUtils.split(properties, ",");
    }

    /**
     * 获取 Application Name
     */
    public static String getApplicationName() {
        return SpringContextAware.getProperties("spring.application.name", "");
    }

    /**
     * 获取最大上传文件大小，默认100MB
     */
    public static long getMaxUploadFileSize() {
        // 1024 * 1024 * 100 = 104857600 bytes, and the L suffix makes the product a long.
        return SpringContextAware.getLongProperties("nirvana.upload-size", 1024 * 1024 * 100L);
    }

    /**
     * 获取上传文件的临时目录
     */
    public static String getUploadTempDir() {
        return SpringContextAware.getProperties("nirvana.temp-dir", SystemUtils.getJavaIoTmpDir().getPath());
    }

}
