/*
 * Exercises the request path piece by piece: the HTTP parsers that name a request, then how
 * WebBlockingFilter and DubboBlockingFilter weigh an unlock answer against the checks. Both
 * filters are given a hand-built handler whose matcher sends every request to unlock. Its
 * operation answers unlock with a chosen status and answers lock with null. A LocalExecutor with a
 * black list and a no-op counter supplies the check, so each status can be traced to pass or stop.
 */
package qunar.blocking.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcInvocation;
import com.alibaba.dubbo.rpc.RpcResult;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import qunar.blocking.base.Context;
import qunar.blocking.base.Identify;
import qunar.blocking.base.Operation;
import qunar.blocking.collector.LocalExecutor;
import qunar.blocking.count.NoOptCounter;
import qunar.blocking.handler.DefaultInvokeHandler;
import qunar.blocking.identify.CompositeParser;
import qunar.blocking.identify.http.AppParser;
import qunar.blocking.identify.http.CookieParser;
import qunar.blocking.identify.http.IPParser;
import qunar.blocking.identify.http.ParameterParser;
import qunar.blocking.identify.http.UriParser;
import qunar.blocking.matcher.CookieMatcher;
import qunar.blocking.matcher.GlobalMatcher;
import qunar.blocking.strategy.http.LogBlackIPListStrategy;

public class RequestPathTest {

    @Test
    @SuppressWarnings("unchecked")
    public void parsersNameTheRequest() {
        MockHttpServletRequest request = WebHost.request("10.0.0.9, 10.0.0.1", "user", "u1");
        request.setRequestURI("/list");
        request.addHeader("Q-Server-Token", "aG90ZWw=");
        request.setCookies(new Cookie("uid", "c1"));
        assertEquals("10.0.0.9", IPParser.PARSER.getId(request));
        assertEquals("u1", new ParameterParser("user").getId(request));
        assertEquals("/list", UriParser.PARSER.getId(request));
        // AppParser returns the raw header token; it does not decode it.
        assertEquals("aG90ZWw=", AppParser.PARSER.getId(request));
        assertEquals("c1", new CookieParser("uid").getId(request));
        assertNull(new CookieParser("sid").getId(request));
        // A null part is left out entirely, and each part that is present is followed by "|": uid
        // c1, sid null and URI /list give "c1|/list|".
        assertEquals("c1|/list|", new CompositeParser<HttpServletRequest>(new Identify[] {
                new CookieParser("uid"), new CookieParser("sid"), UriParser.PARSER}).getId(request));
        // With no parsers, the id is an empty string, not null.
        assertEquals("", new CompositeParser<HttpServletRequest>(new Identify[0]).getId(request));
    }

    /** An operation whose unlock answers status[0] and whose lock does nothing. */
    private static <T, R> Operation<T, R> unlockAnswering(final Context.Status[] status) {
        // status is read on each unlock call, so a test can change status[0] between calls; lock
        // returns null, so the matcher's operation never decides a check.
        return new Operation<T, R>() {
            public Context lock(T request, R response) {
                return null;
            }

            public Context unlock(T request, R response) {
                Context context = new Context("unlock", request, response);
                context.status = status[0];
                return context;
            }
        };
    }

    /** A filter whose one handler selects every request for unlock and would stop it on check. */
    @SuppressWarnings("unchecked")
    private static WebBlockingFilter unlockingFilter(final Context.Status unlockStatus) {
        // Whatever cookies it holds, every request is sent to unlock.
        CookieMatcher matcher = new CookieMatcher("uid") {
            @Override
            public boolean matchUnLock(HttpServletRequest request) {
                return true;
            }
        };
        matcher.setOperation(RequestPathTest.<HttpServletRequest, HttpServletResponse>unlockAnswering(
                new Context.Status[] {unlockStatus}));
        // The check pass stops only 10.0.0.1.
        LogBlackIPListStrategy blackList = new LogBlackIPListStrategy();
        blackList.setBlackIpSet(ImmutableSet.of("10.0.0.1"));
        LocalExecutor executor = new LocalExecutor();
        executor.setIdentify(IPParser.PARSER);
        // NoOptCounter keeps no counts, so repeated requests cannot trip anything else.
        executor.setCounter(NoOptCounter.NO_OPT);
        executor.setStrategies(ImmutableList.of(blackList));
        DefaultInvokeHandler handler = new DefaultInvokeHandler();
        handler.setMatcher(matcher);
        handler.setExecutors(ImmutableList.of(executor));
        WebBlockingFilter filter = new WebBlockingFilter();
        // The filter's own container is replaced, so this handler is the only one that runs.
        filter.container = new BlockingHandlerContainer();
        filter.container.add(handler);
        return filter;
    }

    @Test
    public void unlockPassDecidesBeforeTheChecks() throws Exception {
        assertTrue(WebHost.passes(unlockingFilter(Context.Status.SUCCESS), WebHost.request("10.0.0.1")));
        assertFalse(WebHost.passes(unlockingFilter(Context.Status.FAIL), WebHost.request("10.0.0.2")));
        assertFalse(WebHost.passes(unlockingFilter(Context.Status.NA), WebHost.request("10.0.0.1")));
        assertTrue(WebHost.passes(unlockingFilter(Context.Status.NA), WebHost.request("10.0.0.2")));
    }

    @Test
    public void anErrorOfTheAppIsRaisedAndTheAppRunsOnce() throws Exception {
        // An array, because the lambda can only capture effectively final locals.
        final int[] runs = new int[1];
        try {
            unlockingFilter(Context.Status.SUCCESS).doFilter(WebHost.request("10.0.0.1"), new MockHttpServletResponse(),
                    (request, response) -> {
                        runs[0]++;
                        throw new ServletException("app error");
                    });
            // Reached only if doFilter swallowed the app's exception.
            fail();
        } catch (ServletException e) {
            // The app's ServletException comes out of the filter, and the chain ran exactly once.
            assertEquals(1, runs[0]);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dubboCallStoppedByAFailIsNotInvoked() {
        // Shared with the operation, so each invoke below sees whatever status was set just before
        // it.
        final Context.Status[] unlockStatus = new Context.Status[1];
        GlobalMatcher<Invocation, Response> matcher = new GlobalMatcher<Invocation, Response>() {
            @Override
            public boolean matchUnLock(Invocation request) {
                return true;
            }
        };
        matcher.setOperation(RequestPathTest.<Invocation, Response>unlockAnswering(unlockStatus));
        DefaultInvokeHandler handler = new DefaultInvokeHandler();
        handler.setMatcher(matcher);
        DubboBlockingFilter filter = new DubboBlockingFilter();
        // Placed at index 0, so its unlock answer comes before the topN handler added by the
        // constructor.
        filter.container.add(0, handler);
        final int[] invoked = new int[1];
        Invoker<Object> invoker = new Invoker<Object>() {
            public Class<Object> getInterface() {
                return Object.class;
            }

            public Result invoke(Invocation invocation) {
                invoked[0]++;
                return new RpcResult("ok");
            }

            public URL getUrl() {
                return null;
            }

            public boolean isAvailable() {
                return true;
            }

            public void destroy() {
            }
        };
        unlockStatus[0] = Context.Status.FAIL;
        // FAIL returns a result with a null value, and the invoker is never called.
        assertNull(filter.invoke(invoker, new RpcInvocation("put", new Class[0], new Object[0])).getValue());
        assertEquals(0, invoked[0]);
        unlockStatus[0] = Context.Status.SUCCESS;
        // SUCCESS invokes once and returns the invoker's own result.
        assertEquals("ok", filter.invoke(invoker, new RpcInvocation("put", new Class[0], new Object[0])).getValue());
        assertEquals(1, invoked[0]);
    }
}
