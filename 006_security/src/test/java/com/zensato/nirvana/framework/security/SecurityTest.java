/*
 * Exercises DefaultAuthenticationProvider inside a fresh Spring context built for each test. With
 * a UserDetailsService that returns one fixed user with a BCrypt-hashed password, the right
 * password yields an authenticated token holding that user and its role. A wrong password is
 * refused with bad credentials, and a context without the service fails as an internal error.
 * After a successful login the token is stored in SecurityContextHolder, where SecurityUtils then
 * finds the user's id and name.
 */
package com.zensato.nirvana.framework.security;

import com.zensato.nirvana.framework.security.principal.BaseUserDetails;
import com.zensato.nirvana.framework.security.provider.DefaultAuthenticationProvider;
import com.zensato.nirvana.framework.security.utils.SecurityUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SecurityTest {

    /**
     * Shared by every test and returned for any username; the stored password is the BCrypt hash
     * of secret, so the successful login shows the provider matches against that hash.
     */
    private static final BaseUserDetails ALICE = new BaseUserDetails("u-1", "alice", new BCryptPasswordEncoder().encode("secret"),
            Collections.singletonList(new SimpleGrantedAuthority("ROLE_ADMIN")));

    private AnnotationConfigApplicationContext context;

    @After
    public void close() {
        // Every test calls provider(), which assigns context first, so it is set here; clearing
        // the holder stops one test's authentication leaking into the next on the same thread.
        context.close();
        SecurityContextHolder.clearContext();
    }

    private DefaultAuthenticationProvider provider(boolean withUserDetailsService) {
        context = new AnnotationConfigApplicationContext();
        if (withUserDetailsService) {
            // The lambda ignores the username it is given and always returns ALICE.
            context.registerBean(UserDetailsService.class, () -> username -> ALICE);
        }
        context.registerBean(DefaultAuthenticationProvider.class);
        // Beans must be registered before refresh, which creates them, so the provider is built
        // only after the optional service is in place.
        context.refresh();
        return context.getBean(DefaultAuthenticationProvider.class);
    }

    @Test
    public void rightPasswordAuthenticatesAndSecurityUtilsReadTheUser() {
        Authentication authentication = provider(true).authenticate(new UsernamePasswordAuthenticationToken("alice", "secret"));
        assertTrue(authentication.isAuthenticated());
        assertSame(ALICE, authentication.getPrincipal());
        assertEquals("ROLE_ADMIN", authentication.getAuthorities().iterator().next().getAuthority());

        // SecurityUtils is checked only after the token is stored here, since the assertions below
        // read the user from this context.
        SecurityContextHolder.getContext().setAuthentication(authentication);
        assertSame(ALICE, SecurityUtils.getUserDetails());
        assertEquals("u-1", SecurityUtils.getUserId());
        assertEquals("alice", SecurityUtils.getUsername());
    }

    @Test(expected = BadCredentialsException.class)
    public void wrongPasswordIsRefused() {
        provider(true).authenticate(new UsernamePasswordAuthenticationToken("alice", "guess"));
    }

    @Test(expected = InternalAuthenticationServiceException.class)
    public void noUserDetailsServiceIsAnInternalError() {
        // With no UserDetailsService bean the user lookup cannot run, and this is expected as an
        // internal error rather than as bad credentials.
        provider(false).authenticate(new UsernamePasswordAuthenticationToken("alice", "secret"));
    }
}
