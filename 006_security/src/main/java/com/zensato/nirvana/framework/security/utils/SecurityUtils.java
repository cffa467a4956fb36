/*
 * Static helpers read the current thread's SecurityContext and cast its principal to
 * BaseUserDetails; the id and username getters both go through getUserDetails.
 */
package com.zensato.nirvana.framework.security.utils;

import com.zensato.nirvana.framework.security.principal.BaseUserDetails;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 安全相关操作的封装
 *
 */
public class SecurityUtils {

  /**
   * 获取当前登录用户信息
   *
   * @return 当前登录的用户信息
   */
  public static BaseUserDetails getUserDetails() {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    // With no authentication in the context this throws NullPointerException, and any other
    // principal type throws ClassCastException.
    return (BaseUserDetails) authentication.getPrincipal();
  }

  /**
   * 获取登录用户id
   *
   * @return 当前登录用户id
   */
  public static String getUserId() {
    return getUserDetails().getUserId();
  }

  /**
   * 获取登录用户账号名
   *
   * @return 当前登录用户账号名
   */
  public static String getUsername() {
    return getUserDetails().getUsername();
  }
}
