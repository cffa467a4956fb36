/*
 * Keeps the data source name chosen for the current thread in a ThreadLocal, next to process-wide
 * static fields for the registered names and the primary name; callers set a name before queries
 * and clear it afterwards.
 */
package com.zensato.nirvana.framework.datasource.dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前线程使用的数据源名称
 */
public class DynamicDataSourceContextHolder {

    private static final ThreadLocal<String> CONTEXT_HOLDER = new ThreadLocal<>();

    /**
     * 已注册的数据源名称
     */
    public static List<String> dataSourceIds = new ArrayList<>();

    /**
     * 主数据源名称
     */
    public static String DEFAULT;

    public static void setDataSourceType(String dataSourceType) {
        CONTEXT_HOLDER.set(dataSourceType);
    }

    public static String getDataSourceType() {
        return CONTEXT_HOLDER.get();
    }

    public static void clearDataSourceType() {
        // remove drops the thread's entry; on pooled threads, skipping this lets one task's choice
        // carry over to the next task on that thread.
        CONTEXT_HOLDER.remove();
    }
}
