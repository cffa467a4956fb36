package com.zensato.nirvana.framework.security.provider;

import com.zensato.nirvana.framework.security.principal.BaseUserDetails;

/**
 * 认证验证提供类
 *
 */
public interface AuthenticationValidProvider {

    /**
     * 账户密码是否正确
     *
     * @param baseUserDetails 用户信息,根据用户信息包含的帐号读取对应的密码，与password对比
     * @param password        待验证的密码
     * @return boolean true -> 校验成功
     */
    boolean valid(BaseUserDetails baseUserDetails, String password);
}
