/*
 * Runs a JDK HttpServer on a free loopback port. It records each request's method and decoded form
 * fields and answers with whatever status and body the test has set. Against it, the tests check
 * how BaseHttpProvider encodes parameter values and adds the kept access token. They also check
 * how it turns error answers and an absent server into AppException codes.
 */
package com.cydetia.mobile.android.framework.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpProviderTest {

    private HttpServer http;
    private String base;
    /**
     * A TreeMap, so toString lists fields in key order, and the expected strings do not depend on
     * the order the fields were sent.
     */
    private final Map<String, String> received = new TreeMap<String, String>();
    private String method;
    /**
     * Defaults to 200 with an empty JSON body; tests change them before requesting.
     */
    private int status = 200;
    private String answer = "{}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final BaseHttpProvider provider = new BaseHttpProvider(context);

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back when base is built.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            String query = exchange.getRequestURI().getRawQuery();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // GET fields are read from the raw query, others from the body, both as form encoding.
            parse("GET".equals(method) ? query : body.toString("UTF-8"));
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        http.start();
        // The "/" context matches every path, so "/x" reaches the handler.
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/x";
    }

    @After
    public void stop() {
        http.stop(0);
    }

    private void parse(String form) throws java.io.UnsupportedEncodingException {
        // A request without fields leaves received untouched.
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            // A limit of 2 splits only at the first '=', so any '=' in the value stays.
            String[] kv = pair.split("=", 2);
            // Decoding lets the assertions compare values as given, e.g. "a b&c".
            received.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
    }

    @Test
    public void getSendsEveryValueAsTextWithTheKeptToken() {
        // The kept token must be added although param has none.
        CacheAppData.keep(context, "access_token", "kept");
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("name", "a b&c");
        param.put("count", 3);
        param.put("term", null);
        // A map value arrives as JSON text, {"k":1}.
        param.put("source", java.util.Collections.singletonMap("k", 1));
        assertEquals("{}", provider.requestGet(base, param));
        assertEquals("GET", method);
        // In key order: 3 arrives as "3" and the null term arrives as an empty value.
        assertEquals("{access_token=kept, count=3, name=a b&c, source={\"k\":1}, term=}", received.toString());
    }

    @Test
    public void postKeepsAGivenTokenAndSendsNoneWithoutOne() {
        CacheAppData.keep(context, "access_token", "kept");
        Map<String, String> param = new LinkedHashMap<String, String>();
        // A token given in the params is sent instead of the kept "kept".
        param.put("access_token", "given");
        provider.requestPost(base, param);
        assertEquals("POST", method);
        assertEquals("{access_token=given}", received.toString());

        received.clear();
        // With no kept token and no params, the request carries no fields at all.
        CacheAppData.remove(context, "access_token");
        provider.requestPost(base, new LinkedHashMap<String, String>());
        assertTrue(received.isEmpty());
    }

    @Test
    public void serverErrorBecomesAppExceptionWithTheServersCode() {
        // A 401 answer with a JSON error body: its errorCode and errorMessage become the
        // exception's code and message.
        status = 401;
        answer = "{\"errorCode\":1003,\"errorMessage\":\"token expired\"}";
        try {
            provider.requestGet(base);
            fail();
        } catch (AppException e) {
            assertEquals(1003, e.getErrorCode());
            assertEquals("token expired", e.getMessage());
        }
    }

    @Test
    public void unreadableErrorOrNoServerIs9000() {
        // A 500 answer whose body is not JSON gives 9000.
        status = 500;
        answer = "<html>down</html>";
        try {
            provider.requestGet(base);
            fail();
        } catch (AppException e) {
            assertEquals(9000, e.getErrorCode());
        }
        // With the server stopped, the request cannot connect, which also gives 9000.
        http.stop(0);
        try {
            provider.requestGet(base);
            fail();
        } catch (AppException e) {
            assertEquals(9000, e.getErrorCode());
        }
    }
}
