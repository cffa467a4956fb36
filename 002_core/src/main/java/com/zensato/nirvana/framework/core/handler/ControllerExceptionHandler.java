/*
 * Spring MVC advice that turns exceptions escaping controllers into ResponseBaseEntity bodies,
 * always with HTTP 200. Spring uses the handler whose declared type is closest to the thrown one:
 * BusinessException and its subclasses go to the first method unchanged. Other Exceptions go to
 * the second method, and any remaining Throwable goes to the third. Both of those wrap the failure
 * in an UnknownException with SYSTEM_ERROR. Every handler logs the root cause of the chain rather
 * than the outer exception.
 */
package com.zensato.nirvana.framework.core.handler;

import com.zensato.nirvana.framework.core.exception.BaseException;
import com.zensato.nirvana.framework.core.exception.BusinessException;
import com.zensato.nirvana.framework.core.exception.CommonErrors;
import com.zensato.nirvana.framework.core.exception.UnknownException;
import com.zensato.nirvana.framework.core.model.ResponseBaseEntity;
import com.google.common.base.Throwables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 异常处理器
 * 业务异常原样返回，其他异常封装为 UnknownException 后返回 ResponseBaseEntity
 */
@ControllerAdvice
public class ControllerExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    /**
     * 业务逻辑异常
     * 捕获{@code BusinessException}生成ResponseBaseEntity异常
     */
    @ExceptionHandler(BusinessException.class)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseBaseEntity handleBusinessException(BaseException exception) {
        // Only the innermost cause is logged, so the outer exception's own stack trace does not
        // appear in the log.
        log.error(">>Nirvana<< BusinessException: ", Throwables.getRootCause(exception));
        return ResponseBaseEntity.error(exception.getMessage(), exception);
    }


    /**
     * 其他异常
     * 捕获{@code Exception}生成ResponseBaseEntity异常
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseBaseEntity handleException(Exception exception) {
        log.error(">>Nirvana<< Unknown Exception:", Throwables.getRootCause(exception));
        // With "" as extra text, the wrapper's message becomes the SYSTEM_ERROR message followed
        // by the original message in brackets.
        UnknownException e = new UnknownException(CommonErrors.SYSTEM_ERROR, "", exception);
        // The first argument is the original exception's message, while the wrapper supplies the
        // SYSTEM_ERROR code.
        return ResponseBaseEntity.error(exception.getMessage(), e);
    }


    /**
     * 其他异常
     * 捕获{@code Throwable}生成ResponseBaseEntity异常
     */
    @ExceptionHandler(Throwable.class)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseBaseEntity handleException(Throwable t) {
        log.error(">>Nirvana<< Unknown Throwable:", Throwables.getRootCause(t));
        UnknownException e = new UnknownException(CommonErrors.SYSTEM_ERROR, "", t);
        return ResponseBaseEntity.error(t.getMessage(), e);
    }
}
