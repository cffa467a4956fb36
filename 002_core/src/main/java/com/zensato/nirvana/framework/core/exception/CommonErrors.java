/*
 * Enum of generic errors, each holding a fixed ErrorInfo; SYSTEM_ERROR is the code used when
 * wrapping non-business failures.
 */
package com.zensato.nirvana.framework.core.exception;

/**
 * 通用异常
 */

public enum CommonErrors implements ErrorEnumInterface{
    /**
     * 系统异常
     */
    SYSTEM_ERROR(new ErrorInfo("X0000", "系统异常"));

    private ErrorInfo errorInfo;

    // 构造
    CommonErrors(ErrorInfo errorInfo) {
        // Set once per constant when the enum class loads.
        this.errorInfo = errorInfo;
    }

    @Override
    public ErrorInfo getErrorInfo() {
        return this.errorInfo;
    }
}
