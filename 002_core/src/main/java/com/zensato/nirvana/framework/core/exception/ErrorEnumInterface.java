/*
 * Lets an enum supply the ErrorInfo that exception constructors read the code and base message
 * from.
 */
package com.zensato.nirvana.framework.core.exception;

/**
 * 异常枚举接口
 */
public interface ErrorEnumInterface {
    ErrorInfo getErrorInfo();
}
