package com.zensato.nirvana.framework.wechat.mina.constant;

/**
 * @Description:小程序通用constant
 */
public class MinaCommonConstant {
	/**
	 * 公共成功code
	 */
	public static final int SUCCESS_CODE = 0;
	/**
	 * 问号
	 */
	public static final String QUESTION_MARK = "?";
	/**
	 * 等号
	 */
	public static final String EQUALS_MARK = "=";
	/**
	 * 与号
	 */
	public static final String AND_MARK = "&";
	
}
