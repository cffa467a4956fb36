/*
 * Holds the unionid read from a paid-unionid reply; Lombok generates its accessors.
 */
package com.zensato.nirvana.framework.wechat.mina.model;

import lombok.Data;

@Data
public class GetPaidUnionIdResponse {

	private String unionid;
}
