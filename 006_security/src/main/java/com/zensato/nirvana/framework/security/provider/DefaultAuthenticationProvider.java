/*
 * Authenticates a username/password token by loading the user through an optional injected
 * UserDetailsService and checking the submitted password against the stored BCrypt hash. On
 * success it returns a new token carrying the loaded UserDetails and its authorities; a missing
 * service or a wrong password ends in an AuthenticationException.
 */
package com.zensato.nirvana.framework.security.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * 默认的认证提供器
 */
public class DefaultAuthenticationProvider implements AuthenticationProvider {

  private static final Logger log = LoggerFactory.getLogger(DefaultAuthenticationProvider.class);

  /** 自定义的用户信息获取接口*/
  @Autowired(required = false)
  private UserDetailsService userDetailsService;

  /**
   * 验证用户的登录信息是否合法
   *
   * @param authentication 认证信息
   * @return 处理结果
   * @throws AuthenticationException 认证任务抛出的异常
   */
  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {

    final String username = (String) authentication.getPrincipal();
    final String password = (String) authentication.getCredentials();

    log.info("登录账户: {}", username);

    // The field is injected with required=false, so it stays null when no UserDetailsService bean
    // exists; this check turns that into an authentication failure before the lookup would
    // dereference it.
    if (userDetailsService == null) {
      throw new InternalAuthenticationServiceException("请创建["+ UserDetailsService.class +"]的具体实现类，用于获取用户信息");
    }

    UserDetails userInfo = userDetailsService.loadUserByUsername(username);

    BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
    // matches hashes the raw password with the salt held in the stored value, so getPassword must
    // return a BCrypt-encoded string.
    boolean match = encoder.matches(password, userInfo.getPassword());
    if (!match) {
      throw new BadCredentialsException("密码不正确");
    }

    // 返回带有登录用户身份的认证信息
    return new UsernamePasswordAuthenticationToken(userInfo, password, userInfo.getAuthorities());
  }

  @Override
  public boolean supports(Class<?> authentication) {
    // Claims every token class, so only the String casts in authenticate limit what input it
    // accepts.
    return true;
  }
}
