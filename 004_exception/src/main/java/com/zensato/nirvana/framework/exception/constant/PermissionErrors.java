/*
 * Error codes for denied access and a missing or unrecognised token, usable with
 * PermissionException or any other enum-based constructor.
 */
package com.zensato.nirvana.framework.exception.constant;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;
import com.zensato.nirvana.framework.exception.model.ErrorInfo;

/**
 *
 * 权限错误码
 *
 **/
public enum PermissionErrors implements ErrorEnumInterface {

	NO_PERMISSION(new ErrorInfo("01001", "无权限访问")),
	NOT_TOKEN(new ErrorInfo("01002", "无法识别或未找到Token"));

	private PermissionErrors(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	private ErrorInfo errorInfo;

	@Override
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}
}
