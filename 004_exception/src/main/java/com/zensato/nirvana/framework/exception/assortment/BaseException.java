/*
 * Abstract unchecked root of the framework's exceptions, carrying an error code, a business id and
 * an optional additional message beside the Throwable message. Enum-based constructors chain down
 * to the four-argument one and fill blanks with empty strings. The string-based constructor takes
 * the code and text directly.
 */
package com.zensato.nirvana.framework.exception.assortment;

import com.zensato.nirvana.framework.exception.model.ErrorEnumInterface;
import com.zensato.nirvana.framework.exception.model.ErrorInfo;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

/**
 * 系统基础异常类
 *
 */
public abstract class BaseException extends RuntimeException {

	private static final long serialVersionUID = 4773191322243855500L;

	private final String errorCode;
	private final String businessId;
	/**
	 * Only mutable field: it is set after construction (ArgumentUtil does so before throwing) and
	 * shown by toString, but never added to getMessage.
	 */
	private String additionalMessage;

	public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum) {
		this(errorEnum, "");
	}

	public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum, String businessId) {
		this(errorEnum, businessId, "");
	}

	public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum, String businessId, String message) {
		this(errorEnum, businessId, message, null);
	}

	public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum, String businessId, Throwable cause) {
		this(errorEnum, businessId, "", cause);
	}

	public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum, String businessId, String message, Throwable cause) {
		// The message is the enum's text, then "," and the extra message if non-empty, then the
		// cause's message in brackets; e.g. "M", "x" and a cause "boom" give "M,x[boom]".
		super(errorEnum.getErrorInfo().getMessage() + (Strings.isNullOrEmpty(message) ? "" : "," + message) + (cause == null ? "" : "[" + cause.getMessage() + "]"), cause);

		ErrorInfo errorInfo = errorEnum.getErrorInfo();
		this.errorCode = errorInfo.getCode();

		// A blank business id is inherited from a BaseException cause, so wrapping keeps the id;
		// any other cause, or none, yields "".
		if (!Strings.isNullOrEmpty(businessId)) {
			this.businessId = businessId;
		} else {
			if (cause instanceof BaseException) {
				this.businessId = ((BaseException) cause).getBusinessId();
			} else {
				this.businessId = "";
			}
		}
	}

	public BaseException(String message, String errorCode, String businessId, Throwable cause) {
		// Unlike the enum path, no id is inherited from the cause; null inputs become empty
		// strings.
		super(Strings.nullToEmpty(message) + (cause == null ? "" : "[" + cause.getMessage() + "]"), cause);
		this.errorCode = Strings.nullToEmpty(errorCode);
		this.businessId = Strings.nullToEmpty(businessId);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("message", getMessage()).add("code", errorCode).add("businessId",
				businessId).add("addtionalMessage", additionalMessage).toString();
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getAdditionalMessage() {
		return additionalMessage;
	}

	public void setAdditionalMessage(final String additionalMessage) {
		this.additionalMessage = additionalMessage;
	}
}
