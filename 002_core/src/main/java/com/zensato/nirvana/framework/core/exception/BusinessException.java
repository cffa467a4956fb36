/*
 * Concrete business exception whose constructors forward to BaseException unchanged.
 * ControllerExceptionHandler catches this type and its subclasses in its first handler.
 */
package com.zensato.nirvana.framework.core.exception;

/**
 * 业务异常
 */
public class BusinessException extends BaseException {

    private static final long serialVersionUID = 4773191322243855500L;

    /*****抛出自定义异常时使用*****/

    public <T extends Enum<T> & ErrorEnumInterface> BusinessException(T errorEnum) {
        // Passes "" so the message is exactly the enum's base message.
        super(errorEnum, "");
    }

    public <T extends Enum<T> & ErrorEnumInterface> BusinessException(T errorEnum, String additionalMessage) {
        super(errorEnum, additionalMessage);
    }

    public <T extends Enum<T> & ErrorEnumInterface> BusinessException(T errorEnum, String additionalMessage, Throwable cause) {
        super(errorEnum, additionalMessage, cause);
    }

    /*****直接由异常编码和描述信息构造时使用*****/

    public BusinessException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

}
