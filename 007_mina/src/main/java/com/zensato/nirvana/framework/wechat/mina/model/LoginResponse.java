package com.zensato.nirvana.framework.wechat.mina.model;

public class LoginResponse {

	private String openid;
	
	private String session_key;
	
	private String unionid;
}
