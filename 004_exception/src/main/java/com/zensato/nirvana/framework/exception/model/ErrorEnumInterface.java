/*
 * Contract letting an enum constant supply the ErrorInfo that exceptions read.
 */
package com.zensato.nirvana.framework.exception.model;

public interface ErrorEnumInterface {

	ErrorInfo getErrorInfo();

}
