/*
 * Each test drives requests through the example app's filter and then reads the counts back
 * through the management endpoints that the same context registered. Since one host serves every
 * test, the tests use different IPs and URIs so their counts do not mix. The Dubbo test calls the
 * provider that the example context exports on the local port. Its counts are then read from the
 * dubbo endpoint rather than the http one.
 */
package qunar.blocking.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.dubbo.common.utils.NetUtils;
import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.rpc.RpcContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import qunar.blocking.base.ResultStorage;

/**
 * The example web app as its web.xml joins it: its own applicationContext.xml in a Spring web
 * context, WebBlockingFilter in front and the management endpoints behind.
 */
public class ExampleWebAppTest {
    private static final String HTTP = "/_/config/blocking/http";
    private static WebHost host;

    @BeforeClass
    public static void start() throws Exception {
        // Files are read from the example/webapp directory on disk.
        host = new WebHost("file:example/webapp", "/WEB-INF/applicationContext.xml");
    }

    /**
     * The server token is the Base64 of the app's code; ServerManager.decodeAppServer reverses it.
     */
    private static String token(String app) {
        return Base64.getEncoder().encodeToString(app.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void requestsPassAndAreCountedByIpAppAndUri() throws Exception {
        for (int i = 0; i < 3; i++) {
            MockHttpServletRequest request = WebHost.request("10.9.8.7");
            request.setRequestURI("/top.html");
            request.addHeader("Q-Server-Token", token("hotel"));
            assertTrue(host.passes(request));
        }
        // The accessParam list is answered in order: 3 for the IP just seen, and 0 for one never
        // seen.
        assertEquals("[3,0]", WebHost.manage(HTTP, "handler", "topN", "executor", "topN",
                "strategyName", "httpTopIpStrategy", "accessParam", "[\"10.9.8.7\",\"10.0.0.0\"]"));
        assertTrue(WebHost.manage(HTTP, "handler", "topN", "executor", "topN", "strategyName", "httpTopAppStrategy")
                .contains("\"hotel\":3"));
        assertTrue(WebHost.manage(HTTP, "handler", "topN", "executor", "topN", "strategyName", "httpTopUrlStrategy")
                .contains("\"/top.html\":3"));
        // An unknown handler name gets back the lookup key, handler:executor:collector:strategy,
        // with the missing collector shown as null.
        assertEquals("\"nope:topN:null:httpTopIpStrategy\"",
                WebHost.manage(HTTP, "handler", "nope", "executor", "topN", "strategyName", "httpTopIpStrategy"));
    }

    @Test
    public void listedIpsAreStopped() throws Exception {
        assertFalse(host.passes("203.0.113.9"));
        assertFalse(host.passes("198.51.100.20"));
        assertFalse(host.passes("233.252.7.1"));
        assertTrue(host.passes("203.0.113.10"));
    }

    @Test
    public void anIpIsStoppedOnceItsCountReachesTheLimit() throws Exception {
        // Requests 1 to 19 pass, the 20th is stopped, and another IP is not affected by that
        // count.
        for (int i = 1; i < 20; i++) {
            assertTrue(host.passes("10.1.1.1"));
        }
        assertFalse(host.passes("10.1.1.1"));
        assertTrue(host.passes("10.1.1.2"));
        String state = WebHost.manage(HTTP, "handler", "ipHandler", "executor", "ipExecutor", "collector", "",
                "accessParam", "[\"10.1.1.1\"]");
        // The first rate cell holds 20, so the stopped request was counted too.
        assertTrue(state, state.startsWith("[{\"rate\":{\"countList\":[20,"));
    }

    @Test
    public void dubboCallsAreCountedByMethodHostAndApp() throws Exception {
        // Connects directly to the provider that the example context exports on port 20880.
        ReferenceConfig<ResultStorage> reference = new ReferenceConfig<ResultStorage>();
        reference.setApplication(new ApplicationConfig("blocking-test"));
        reference.setInterface(ResultStorage.class);
        reference.setUrl("dubbo://127.0.0.1:20880");
        ResultStorage storage = reference.get();
        try {
            // Dubbo's consumer context drops attachments after each call, so the token is set
            // again before the second call.
            RpcContext.getContext().setAttachment("Q-Server-Token", token("flight"));
            storage.put("k", "v");
            RpcContext.getContext().setAttachment("Q-Server-Token", token("flight"));
            assertEquals("v", storage.get("k"));
        } finally {
            reference.destroy();
        }
        String dubbo = "/_/config/blocking/dubbo";
        // Methods are counted under the interface name plus the method name: one put and one get.
        assertEquals("{\"qunar.blocking.base.ResultStorage.put\":1,\"qunar.blocking.base.ResultStorage.get\":1}",
                WebHost.manage(dubbo, "handler", "topN", "executor", "topN", "strategyName", "dubboTopMethodStrategy"));
        // filterLocalHost turns the loopback address into the host address that Dubbo reports for
        // the caller.
        assertEquals("{\"" + NetUtils.filterLocalHost("127.0.0.1") + "\":2}",
                WebHost.manage(dubbo, "handler", "topN", "executor", "topN", "strategyName", "dubboTopIpStrategy"));
        assertEquals("{\"flight\":2}",
                WebHost.manage(dubbo, "handler", "topN", "executor", "topN", "strategyName", "dubboTopAppStrategy"));
    }
}
