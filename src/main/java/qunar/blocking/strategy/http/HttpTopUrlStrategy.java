/*
 * Keys a top-record strategy over HTTP requests by request URI, and passes 100 to the base
 * constructor.
 */
package qunar.blocking.strategy.http;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import qunar.blocking.strategy.AbstractTopRecordStrategy;

public class HttpTopUrlStrategy extends AbstractTopRecordStrategy<ServletRequest, ServletResponse> {
    public HttpTopUrlStrategy() {
        super(100);
    }

    @Override
    public String name() {
        return "httpTopUrlStrategy";
    }

    @Override
    public String getId(ServletRequest request) {
        // getRequestURI omits the query string, so /a?x=1 and /a?x=2 share one key.
        return ((HttpServletRequest) request).getRequestURI();
    }
}
