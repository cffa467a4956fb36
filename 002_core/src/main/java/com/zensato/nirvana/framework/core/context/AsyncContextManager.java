package com.zensato.nirvana.framework.core.context;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步处理管理
 */
public class AsyncContextManager {
    private static final int OPERATE_DELAY_TIME = 10;
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(OPERATE_DELAY_TIME);

    private static AsyncContextManager me = new AsyncContextManager();

    public static AsyncContextManager me(){
        return me;
    }


    public void execute(Runnable runnable) {
        executor.schedule(runnable,OPERATE_DELAY_TIME, TimeUnit.MILLISECONDS);
    }
}
