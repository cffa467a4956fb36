/*
 * BusinessException subtype for failures without a specific business error; the controller handler
 * builds one with SYSTEM_ERROR around any other Exception or Throwable. All constructors forward
 * unchanged to BusinessException.
 */
package com.zensato.nirvana.framework.core.exception;

/**
 * 未知错误异常
 */
public class UnknownException extends BusinessException {
    private static final long serialVersionUID = 7229576394568508735L;

    public <T extends Enum<T> & ErrorEnumInterface> UnknownException(T errorEnum) {
        // Goes through BusinessException's single-argument form, so no extra text is appended.
        super(errorEnum);
    }

    public <T extends Enum<T> & ErrorEnumInterface> UnknownException(T errorEnum, String additionalMessage) {
        super(errorEnum, additionalMessage);
    }

    public <T extends Enum<T> & ErrorEnumInterface> UnknownException(T errorEnum, String additionalMessage, Throwable cause) {
        super(errorEnum, additionalMessage, cause);
    }

    public UnknownException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
