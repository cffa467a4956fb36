/*
 * A BusinessException subtype, so any catch of BusinessException also catches it; its constructors
 * forward unchanged.
 */
package com.zensato.nirvana.framework.exception.assortment;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;

public class UnknownException extends BusinessException {

	private static final long serialVersionUID = 7229576394568508735L;

	/**
	 * Goes through BusinessException's one-argument constructor, which passes an empty business
	 * id; with no cause, the id is always "".
	 */
	public <T extends Enum<T> & ErrorEnumInterface> UnknownException(T errorEnum) {
		super(errorEnum);
	}

	public <T extends Enum<T> & ErrorEnumInterface> UnknownException(T errorEnum, String businessId) {
		super(errorEnum, businessId);
	}

	public <T extends Enum<T> & ErrorEnumInterface> UnknownException(T errorEnum, String businessId, Throwable cause) {
		super(errorEnum, businessId, cause);
	}

	public UnknownException(String message, String errorCode, String businessId, Throwable cause) {
		super(message, errorCode, businessId, cause);
	}
}
