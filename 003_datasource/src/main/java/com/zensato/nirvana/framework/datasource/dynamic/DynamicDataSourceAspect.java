/*
 * Around each method annotated with @TargetDataSource, it sets the thread's data source name from
 * the annotation, runs the method, and then puts back the name that was set before. The low order
 * value of -1 makes it wrap advice with higher order values, so the name is already set when they
 * run.
 */
package com.zensato.nirvana.framework.datasource.dynamic;

import com.zensato.nirvana.framework.datasource.annotation.TargetDataSource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;

/**
 * 动态数据源切面，在事务之前切换数据源
 */
@Aspect
@Order(-1)
public class DynamicDataSourceAspect {

    @Around("@annotation(targetDataSource)")
    public Object switchDataSource(ProceedingJoinPoint point, TargetDataSource targetDataSource) throws Throwable {
        // 嵌套调用结束后恢复外层方法的数据源
        String outer = DynamicDataSourceContextHolder.getDataSourceType();
        DynamicDataSourceContextHolder.setDataSourceType(targetDataSource.value());
        try {
            return point.proceed();
        } finally {
            // No outer name means this was the outermost switch, so the holder is cleared and the
            // thread is left with no name, as before the call.
            if (outer == null) {
                DynamicDataSourceContextHolder.clearDataSourceType();
            } else {
                DynamicDataSourceContextHolder.setDataSourceType(outer);
            }
        }
    }
}
