/*
 * Keys a top-record strategy over HTTP requests by the calling application. The application is
 * decoded from the Q-Server-Token header through ServerManager, and 100 is passed to the base
 * constructor.
 */
package qunar.blocking.strategy.http;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import qunar.AppServer;
import qunar.agile.Strings;
import qunar.blocking.strategy.AbstractTopRecordStrategy;
import qunar.management.ServerManager;
import qunar.util.RequestUtil;

public class HttpTopAppStrategy extends AbstractTopRecordStrategy<ServletRequest, ServletResponse> {

    private final ServerManager manager = ServerManager.getInstance();

    private final Logger logger = LoggerFactory.getLogger(HttpTopAppStrategy.class);

    public HttpTopAppStrategy() {
        super(100);
    }

    @Override
    public String getId(ServletRequest request) {
        String token = ((HttpServletRequest) request).getHeader("Q-Server-Token");
        // Returns early, so requests without the header produce no id and no warning.
        if (Strings.isEmpty(token)) {
            return null;
        }
        try {
            AppServer server = manager.decodeAppServer(token);
            return server.getApp();
        } catch (Exception e) {
            logger.warn("can not decode token : {}, ip : {}", token, RequestUtil.getRealIP((HttpServletRequest) request));
            return null;
        }
    }

    @Override
    public String name() {
        return "httpTopAppStrategy";
    }

}
