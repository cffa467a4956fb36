/*
 * Runs background tasks through one shared singleton. Each Runnable is handed to a scheduled pool
 * of ten core threads and starts after a 10 ms delay; any Throwable it throws is logged, not
 * rethrown.
 */
package com.zensato.nirvana.framework.core.context;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步处理管理
 */
public class AsyncContextManager {
    private static final Logger log = LoggerFactory.getLogger(AsyncContextManager.class);
    private static final int OPERATE_DELAY_TIME = 10;
    /**
     * The same constant sets both the core thread count here and the millisecond delay used in
     * execute.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(OPERATE_DELAY_TIME);

    private static AsyncContextManager me = new AsyncContextManager();

    public static AsyncContextManager me(){
        return me;
    }


    public void execute(Runnable runnable) {
        executor.schedule(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                log.error(">>Nirvana<< 异步任务执行失败", t);
            }
        },OPERATE_DELAY_TIME, TimeUnit.MILLISECONDS);
    }
}
