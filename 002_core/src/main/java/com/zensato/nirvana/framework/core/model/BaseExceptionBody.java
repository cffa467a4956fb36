/*
 * Serializable snapshot of a BaseException for response bodies. It holds the code, message, extra
 * text, runtime class name and the application name from SpringContextAware, plus a shortened
 * stack trace of the root cause. Lombok @Data generates accessors, equals, hashCode and toString,
 * and the stack trace is excluded from toString.
 */
package com.zensato.nirvana.framework.core.model;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.zensato.nirvana.framework.core.context.SpringContextAware;
import com.zensato.nirvana.framework.core.exception.BaseException;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 基础异常
 */
@Data
public class BaseExceptionBody implements Serializable {

    private static final long serialVersionUID = -1270478894426234738L;

    /**
     * 异常编码
     */
    private String code;

    /**
     * 异常服务名称
     */
    private String serviceName;

    /**
     * 异常简要描述
     */
    private String message;

    /**
     * 描述信息补充
     */
    private String additionalMessage;

    /**
     * 异常堆栈
     */
    @ToString.Exclude
    private String stackTrace;

    /**
     * 异常类
     */
    private String exceptionType;


    /**
     * Lets the body be created empty and filled through the generated setters.
     */
    public BaseExceptionBody() {
    }

    public BaseExceptionBody(BaseException exception) {
        this.code = exception.getErrorCode();
        // Takes the full message, which already contains any appended extra text and cause
        // message.
        this.message = exception.getMessage();
        this.serviceName = SpringContextAware.getApplicationName();
        // Fully qualified name of the runtime subclass, for example UnknownException rather than
        // BaseException.
        this.exceptionType = exception.getClass().getName();
        this.additionalMessage =exception.getAdditionalMessage();
        // 获取引起异常的根异常
        Throwable rootCause = ExceptionUtil.getRootCause(exception);
        // 堆栈信息最多保留 500 个字符
        this.stackTrace = ExceptionUtil.stacktraceToString(rootCause, 500);
    }
}
