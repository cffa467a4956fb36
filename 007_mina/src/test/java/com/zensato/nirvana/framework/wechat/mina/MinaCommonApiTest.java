/*
 * Tests the MinaCommonApi obtained from MinaApiManager against a local HTTPS server, started once
 * on port 443 for the whole class and stopped afterwards. Logging in again with the same code must
 * give the same openid, and a different code must give a different one. The paid-union-id lookup
 * for that openid must return the union id from the login. A second test covers how query strings
 * are built from request objects.
 */
package com.zensato.nirvana.framework.wechat.mina;

import com.sun.net.httpserver.HttpsServer;
import com.zensato.nirvana.framework.wechat.mina.api.MinaCommonApi;
import com.zensato.nirvana.framework.wechat.mina.manager.MinaApiManager;
import com.zensato.nirvana.framework.wechat.mina.model.GetPaidUnionIdRequest;
import com.zensato.nirvana.framework.wechat.mina.model.LoginRequest;
import com.zensato.nirvana.framework.wechat.mina.model.LoginResponse;
import com.zensato.nirvana.stubs.WeChatStubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs against the stand-in WeChat server of stubs/, reached through -Djdk.net.hosts.file (see the pom).
 */
public class MinaCommonApiTest {

    private static HttpsServer server;

    @BeforeClass
    public static void startStub() throws Exception {
        // Started once and shared by both tests; 443 is the default HTTPS port, so URLs without a
        // port reach it.
        server = WeChatStubServer.start(443);
    }

    @AfterClass
    public static void stopStub() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Only appid and code vary between calls; the secret and grant type stay fixed, so openids
     * differ only by these two inputs.
     */
    private static LoginResponse login(String appid, String code) {
        LoginRequest request = new LoginRequest();
        request.setAppid(appid);
        request.setSecret("app-secret");
        request.setJs_code(code);
        request.setGrant_type("authorization_code");
        return MinaApiManager.getMinaCommonApi().loginMina(request);
    }

    @Test
    public void loginAndPaidUnionIdReachWeChat() {
        LoginResponse response = login("wx-app", "code-1");
        assertNotNull(response.getOpenid());
        assertNotNull(response.getSession_key());
        // Repeating code-1 must give the same openid and code-2 a different one, so the server's
        // answer depends on the code sent.
        assertEquals(response.getOpenid(), login("wx-app", "code-1").getOpenid());
        assertNotEquals(response.getOpenid(), login("wx-app", "code-2").getOpenid());

        GetPaidUnionIdRequest paid = new GetPaidUnionIdRequest();
        paid.setOpenid(response.getOpenid());
        paid.setTransaction_id("4200000001");
        // The union id found by openid and transaction id must equal the one the login returned.
        assertEquals(response.getUnionid(), MinaApiManager.getMinaCommonApi().getPaidUnionId(paid).getUnionid());
    }

    @Test
    public void requestMustBeGivenAndFilled() {
        MinaCommonApi api = MinaApiManager.getMinaCommonApi();
        try {
            // A null request is refused with an IllegalArgumentException before any URL is built.
            api.appendParametersForGetRequestUrl("https://api.weixin.qq.com/sns/jscode2session", null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("接口请求对象不能为空"));
        }
        try {
            // A request whose fields are all unset is refused as well.
            api.appendParametersForGetRequestUrl("https://api.weixin.qq.com/sns/jscode2session", new LoginRequest());
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("接口参数内容不能为空"));
        }
        LoginRequest request = new LoginRequest();
        request.setAppid("wx-app");
        // Only fields that are set are appended: with appid alone the URL gains just
        // ?appid=wx-app, so null fields are left out.
        assertEquals("https://api.weixin.qq.com/sns/jscode2session?appid=wx-app",
                api.appendParametersForGetRequestUrl("https://api.weixin.qq.com/sns/jscode2session", request));
    }
}
