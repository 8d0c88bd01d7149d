/*
 * Builds a test host in the way a web.xml would. The constructor starts a Spring root context from
 * a config location, with optional profiles, and then initialises one WebBlockingFilter on that
 * same servlet context. passes sends a request through the filter and reports whether the chain
 * was reached. manage asks the management servlet, which looks up handlers through the
 * ServerManager singleton, so its answers reflect every filter built in the JVM.
 */
package qunar.blocking.filter;

import javax.servlet.ServletContextEvent;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;

import qunar.management.ManagementServlet;

/**
 * Joins a Spring web context, WebBlockingFilter and the management servlet as a web.xml does.
 */
class WebHost {
    final WebBlockingFilter filter = new WebBlockingFilter();

    WebHost(String webappDir, String configLocation, String... profiles) throws Exception {
        // FileSystemResourceLoader resolves the webapp directory as a path on disk.
        MockServletContext servletContext = new MockServletContext(webappDir, new FileSystemResourceLoader());
        servletContext.addInitParameter("contextConfigLocation", configLocation);
        if (profiles.length > 0) {
            // Several profiles are given as one comma-separated value.
            servletContext.addInitParameter("spring.profiles.active", String.join(",", profiles));
        }
        // The root context is built before the filter's init, and the filter is given the same
        // servlet context.
        new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
        filter.init(new MockFilterConfig(servletContext));
    }

    private static MockHttpServletRequest get(String uri, String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        // Params come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        return request;
    }

    static MockHttpServletRequest request(String ip, String... params) {
        MockHttpServletRequest request = get("/index.html", params);
        // The client IP is given through X-Forwarded-For, the header IPParser reads.
        request.addHeader("X-Forwarded-For", ip);
        return request;
    }

    /** True when the filter let the request reach the app. */
    static boolean passes(WebBlockingFilter filter, MockHttpServletRequest request) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // MockFilterChain records a request only when the filter called it onward.
        return chain.getRequest() != null;
    }

    boolean passes(MockHttpServletRequest request) throws Exception {
        return passes(filter, request);
    }

    boolean passes(String ip, String... params) throws Exception {
        return passes(request(ip, params));
    }

    /** What the management endpoint at uri answers to these parameters. */
    static String manage(String uri, String... params) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A new servlet each time is enough, because handler lookup goes through the ServerManager
        // singleton.
        new ManagementServlet().service(get(uri, params), response);
        return response.getContentAsString();
    }
}
