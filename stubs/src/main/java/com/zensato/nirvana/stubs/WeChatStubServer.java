/*
 * Serves HTTPS on the local host and answers the two WeChat mini-program calls with values hashed
 * from the query, so the same input always gives the same ids.
 */
package com.zensato.nirvana.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for WeChat's API server (api.weixin.qq.com), which can't be reached from here.
 * <p>
 * It serves HTTPS on 127.0.0.1 with a self-signed certificate for api.weixin.qq.com that keytool makes at
 * start-up, and answers the two calls of MinaCommonApi with values computed from the request:
 * /sns/jscode2session an openid and session_key from appid and js_code, /wxa/getpaidunionid a unionid from
 * the openid, and WeChat's errcode/errmsg form when the code or the openid is missing.
 * A JVM finds it through the hosts file beside this module: -Djdk.net.hosts.file=stubs/hosts.
 */
public class WeChatStubServer {

    private static final String STORE_PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }

    public static HttpsServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/sns/jscode2session", exchange -> {
            Map<String, String> query = query(exchange);
            String code = query.get("js_code");
            if (code == null || code.isEmpty()) {
                answer(exchange, "{\"errcode\":41008,\"errmsg\":\"missing code\"}");
                return;
            }
            // Here the openid is hashed from appid and js_code, so each new code yields a new
            // openid, while WeChat returns the same openid for the same user and app; the secret
            // is never checked.
            String openid = openid(query.get("appid"), code);
            String sessionKey = Base64.getEncoder().encodeToString(Arrays.copyOf(sha256("session:" + openid), 16));
            answer(exchange, "{\"openid\":\"" + openid + "\",\"session_key\":\"" + sessionKey + "\",\"unionid\":\"" + unionid(openid) + "\"}");
        });
        server.createContext("/wxa/getpaidunionid", exchange -> {
            // Only openid is read, so access_token is ignored, while WeChat rejects a call that
            // has no valid token.
            String openid = query(exchange).get("openid");
            if (openid == null || openid.isEmpty()) {
                answer(exchange, "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}");
                return;
            }
            answer(exchange, "{\"unionid\":\"" + unionid(openid) + "\",\"errcode\":0,\"errmsg\":\"ok\"}");
        });
        server.start();
        return server;
    }

    private static String openid(String appid, String code) {
        return "o" + hex(sha256(appid + ":" + code)).substring(0, 27);
    }

    private static String unionid(String openid) {
        return "u" + hex(sha256("union:" + openid)).substring(0, 27);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext sslContext() throws Exception {
        Path store = Files.createTempDirectory("wechat-stub").resolve("stub.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.weixin.qq.com", "-ext", "SAN=dns:api.weixin.qq.com",
                "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make the stub's certificate");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
