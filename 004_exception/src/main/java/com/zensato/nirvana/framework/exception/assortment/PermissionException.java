/*
 * Exception for access failures such as those in PermissionErrors; its constructors forward to
 * BaseException and only the text form of toString changes.
 */
package com.zensato.nirvana.framework.exception.assortment;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;

/**
 *
 * 权限相关异常
 *
 **/
public class PermissionException extends BaseException {
	private static final long serialVersionUID = -953653797280510960L;

	public <T extends Enum<T> & ErrorEnumInterface> PermissionException(T errorEnum) {
		super(errorEnum);
	}

	public <T extends Enum<T> & ErrorEnumInterface> PermissionException(T errorEnum, String businessId) {
		super(errorEnum, businessId);
	}

	public <T extends Enum<T> & ErrorEnumInterface> PermissionException(T errorEnum, String businessId, Throwable cause) {
		super(errorEnum, businessId, cause);
	}

	public PermissionException(String message, String errorCode, String businessId, Throwable cause) {
		super(message, errorCode, businessId, cause);
	}

	/**
	 * Wraps BaseException's field listing, which already starts with the runtime class name, so
	 * the output reads PermissionException(super=PermissionException{...}).
	 */
	@Override
	public String toString() {
		return "PermissionException(super=" + super.toString() + ")";
	}

}
