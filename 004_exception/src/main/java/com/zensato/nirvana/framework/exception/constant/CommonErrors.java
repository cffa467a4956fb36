/*
 * General error codes, used by passing a constant to any enum-based exception constructor, which
 * reads its ErrorInfo.
 */
package com.zensato.nirvana.framework.exception.constant;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;
import com.zensato.nirvana.framework.exception.model.ErrorInfo;

/*
 * 通用错误码
 */
public enum CommonErrors implements ErrorEnumInterface {

	/**
	 * 通用
	 */
	COMMON_ERROR(new ErrorInfo("X0000", "通用异常")),

	/**
	 * 未知异常
	 */
	UNKNOWN_ERROR(new ErrorInfo("X0001", "未知异常")),

	/**
	 * 认证信息为空
	 */
	AUTH_EMPTY_ERROR(new ErrorInfo("X0002", "用户信息为空")),

	/**
	 * 通讯异常
	 */
	COMMUNICATION_ERROR(new ErrorInfo("X0100", "通讯异常"));

	private CommonErrors(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * Assigned once per constant; getErrorInfo returns the same instance on each call.
	 */
	private ErrorInfo errorInfo;

	@Override
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}
}
