/*
 * Keys a top-record strategy over HTTP requests by client IP. The inherited cache is replaced with
 * a Guava cache of up to 20000 entries that expire two hours after last access.
 */
package qunar.blocking.strategy.http;

import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import qunar.blocking.strategy.AbstractTopRecordStrategy;
import qunar.util.RequestUtil;

public class HttpTopIpStrategy extends AbstractTopRecordStrategy<ServletRequest, ServletResponse> {
    public HttpTopIpStrategy() {
        cache = CacheBuilder.newBuilder()
                .expireAfterAccess(2, TimeUnit.HOURS)
                .maximumSize(20000)
                .build();
    }

    @Override
    public String getId(ServletRequest request) {
        // The cast assumes an HTTP request; any other servlet request throws ClassCastException.
        return RequestUtil.getRealIP((HttpServletRequest) request);
    }

    @Override
    public String name() {
        return "httpTopIpStrategy";
    }

}
