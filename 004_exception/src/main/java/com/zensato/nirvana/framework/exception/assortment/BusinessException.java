/*
 * Exception for business-rule failures and the base of UnknownException. Its constructors pass
 * straight to BaseException. Unlike ArgumentException, PermissionException and UnknownException,
 * it also accepts an extra message text.
 */
package com.zensato.nirvana.framework.exception.assortment;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;

/**
 * 业务相关异常
 *
 */
public class BusinessException extends BaseException {
	private static final long serialVersionUID = 4773191322243855500L;

	public <T extends Enum<T> & ErrorEnumInterface> BusinessException(T errorEnum) {
		super(errorEnum, "");
	}

	public <T extends Enum<T> & ErrorEnumInterface> BusinessException(T errorEnum, String businessId) {
		super(errorEnum, businessId);
	}

	/**
	 * The extra message is appended after the enum text with a comma, as BaseException builds it.
	 */
	public <T extends Enum<T> & ErrorEnumInterface> BusinessException(T errorEnum, String businessId, String message) {
		super(errorEnum, businessId, message);
	}

	public <T extends Enum<T> & ErrorEnumInterface> BusinessException(T errorEnum, String businessId, Throwable cause) {
		super(errorEnum, businessId, cause);
	}

	public BusinessException(String message, String errorCode, String businessId, Throwable cause) {
		super(message, errorCode, businessId, cause);
	}

}
