/*
 * Fixed table of argument error codes and texts, each wrapped in an ErrorInfo that BaseException
 * reads for the code and the start of the message.
 */
package com.zensato.nirvana.framework.exception.constant;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;
import com.zensato.nirvana.framework.exception.model.ErrorInfo;

public enum ArgumentErrors implements ErrorEnumInterface {

	/**
	 * 参数错误
	 */
	ARGUMENT_ERROR(new ErrorInfo("01000", "参数错误")),

	/**
	 * 参数为null
	 */
	NOT_NULL(new ErrorInfo("10100", "参数不能为null")),

	/**
	 * 参数为null或空值
	 */
	NOT_NULL_EMPTY(new ErrorInfo("10101", "参数不能为null或空值"));

	private ArgumentErrors(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * Set once per constant in the constructor.
	 */
	private ErrorInfo errorInfo;

	@Override
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}
}
