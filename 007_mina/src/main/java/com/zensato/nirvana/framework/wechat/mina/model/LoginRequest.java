package com.zensato.nirvana.framework.wechat.mina.model;

import lombok.Data;

/**
 * Field names become covertMap keys, so renaming any field changes the parameter name sent.
 */
@Data
public class LoginRequest extends MinaBasicRequest {

	/**
	 * 小程序app id
	 */
	private String appid;
	/**
	 * 小程序secret
	 */
	private String secret;
	/**
	 * 小程序当前登陆的code
	 */
	private String js_code;
	/**grant_type
	 * 授权类型，此处只需填写 authorization_code
	 */
	private String grant_type;
	
	

}
