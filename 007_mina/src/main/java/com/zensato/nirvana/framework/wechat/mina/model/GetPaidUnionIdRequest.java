/*
 * Payment-identifying fields named in snake_case, so covertMap keys match them verbatim.
 */
package com.zensato.nirvana.framework.wechat.mina.model;

import lombok.Data;

@Data
public class GetPaidUnionIdRequest extends MinaBasicRequest{

	private String openid;
	
	private String transaction_id;
	
	private String mch_id;
	
	private String out_trade_no;
}
