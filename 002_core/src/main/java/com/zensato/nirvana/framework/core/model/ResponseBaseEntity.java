/*
 * Builds the common error reply, a message plus a serializable body made from a BaseException;
 * Lombok @Data generates the accessors, equals and hashCode.
 */
package com.zensato.nirvana.framework.core.model;

import com.zensato.nirvana.framework.core.exception.BaseException;

import java.io.Serializable;

import lombok.Data;

/**
 * 统一应答
 */
@Data
public class ResponseBaseEntity implements Serializable {

    private static final long serialVersionUID = 3563024519370389342L;

    /**
     * 应答信息
     */
    private String message;

    /**
     * 异常内容
     */
    private BaseExceptionBody exception;

    public static ResponseBaseEntity error(String message, BaseException exception) {
        ResponseBaseEntity entity = new ResponseBaseEntity();
        entity.setMessage(message);
        // The entity keeps the BaseExceptionBody built from the exception, not the exception
        // object itself.
        entity.setException(new BaseExceptionBody(exception));
        return entity;
    }
}
