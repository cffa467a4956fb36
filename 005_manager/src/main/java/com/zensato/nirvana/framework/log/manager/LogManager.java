/*
 * Declares one logging operation that records a message with a method name, request id, in/out
 * code, error code and exception.
 */
package com.zensato.nirvana.framework.log.manager;

public interface LogManager {

    public void log(String methodName, String requestId, String inoutCode, String message, String errorCode,
			Exception exception);
}
