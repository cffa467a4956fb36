/*
 * Static guards that throw ArgumentException; the caller's text goes to the additional message,
 * not to getMessage.
 */
package com.zensato.nirvana.framework.exception.utils;

import com.zensato.nirvana.framework.exception.assortment.ArgumentException;
import com.zensato.nirvana.framework.exception.constant.ArgumentErrors;

/**
 * 通用参数检测相关工具方法
 *
 **/
public class ArgumentUtil {

	private ArgumentUtil() {

	}

	/**
	 * 检测参数
	 */
	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			// The business id ends up empty and the message is just the enum text, since no cause
			// or extra text is given.
			ArgumentException e = new ArgumentException(ArgumentErrors.ARGUMENT_ERROR);
			e.setAdditionalMessage(message);
			throw e;
		}
	}

	/**
	 * 检测参数不为null
	 */
	public static void checkNull(Object arg, String message) {
		if (arg == null) {
			ArgumentException e = new ArgumentException(ArgumentErrors.NOT_NULL);
			e.setAdditionalMessage(message);
			throw e;
		}
	}


}
