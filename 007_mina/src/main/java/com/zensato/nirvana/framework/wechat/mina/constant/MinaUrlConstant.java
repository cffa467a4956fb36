package com.zensato.nirvana.framework.wechat.mina.constant;

/**
 * @Description:小程序通用请求常量使用
 */
public class MinaUrlConstant {

	/**
	 *  小程序身份认证url
	 */
	public static final String MINA_LOGIN_URL = "https://api.weixin.qq.com/sns/jscode2session";
	
	/**
	 * 用户支付后获取用户 UnionID
	 *  url：https://api.weixin.qq.com/wxa/getpaidunionid
	 */
	public static final String GET_PAID_UNION_ID_URL = "https://api.weixin.qq.com/wxa/getpaidunionid";
	

}
