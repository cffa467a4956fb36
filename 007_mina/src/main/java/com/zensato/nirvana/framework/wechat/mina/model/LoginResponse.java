/*
 * Plain Lombok holder for openid, session_key and unionid values.
 */
package com.zensato.nirvana.framework.wechat.mina.model;

import lombok.Data;

@Data
public class LoginResponse {

	private String openid;
	
	private String session_key;
	
	private String unionid;
}
