/*
 * Exception for bad arguments, raised by ArgumentUtil; each constructor forwards unchanged to
 * BaseException, which derives the message, code and business id.
 */
package com.zensato.nirvana.framework.exception.assortment;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;

/**
 * 参数相关异常
 *
 */
public class ArgumentException extends BaseException {
	private static final long serialVersionUID = 6888408412685773207L;

	/**
	 * The bound admits only enum constants implementing ErrorEnumInterface, so the code and base
	 * message come from a fixed table.
	 */
	public <T extends Enum<T> & ErrorEnumInterface> ArgumentException(T errorEnum) {
		super(errorEnum);
	}

	public <T extends Enum<T> & ErrorEnumInterface> ArgumentException(T errorEnum, String businessId) {
		super(errorEnum, businessId);
	}

	public <T extends Enum<T> & ErrorEnumInterface> ArgumentException(T errorEnum, String businessId, Throwable cause) {
		super(errorEnum, businessId, cause);
	}

	public ArgumentException(String message, String errorCode, String businessId, Throwable cause) {
		super(message, errorCode, businessId, cause);
	}
}
