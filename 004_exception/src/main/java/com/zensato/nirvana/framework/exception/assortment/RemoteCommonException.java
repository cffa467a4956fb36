/*
 * Exception for remote-call failures, built from plain strings rather than an enum, adding a
 * retryAfter date stored as given.
 */
package com.zensato.nirvana.framework.exception.assortment;

import java.io.Serializable;
import java.util.Date;

/**
 * 通用RPC异常
 *
**/
public class RemoteCommonException extends BaseException implements Serializable {
	private static final long serialVersionUID = -452159052236534363L;

	private final Date retryAfter;

	public RemoteCommonException(String message, String errorCode, String businessId, String additionalMessage, Date retryAfter, Throwable cause) {
		super(message, errorCode, businessId, cause);
		// Set here because BaseException's constructors take no additional message.
		super.setAdditionalMessage(additionalMessage);
		this.retryAfter = retryAfter;
	}

	public Date getRetryAfter() {
		return retryAfter;
	}

}
