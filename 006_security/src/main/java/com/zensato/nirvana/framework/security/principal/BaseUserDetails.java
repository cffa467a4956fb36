/*
 * A Spring Security User that also carries the application's user id, separate from the login
 * username.
 */
package com.zensato.nirvana.framework.security.principal;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * 登录用户信息
 */
public class BaseUserDetails extends User {

    private static final long serialVersionUID = -5063640622432367711L;

    /**
     * 用户id
     */
    private final String userId;

    public BaseUserDetails(String userId, String username, String password, Collection<? extends GrantedAuthority> authorities) {
        // The three-argument User constructor marks the account as enabled, unexpired, unlocked
        // and with valid credentials.
        super(username, password, authorities);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
