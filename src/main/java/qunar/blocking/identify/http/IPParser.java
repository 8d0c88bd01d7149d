/*
 * Uses the client address computed by RequestUtil.getRealIP as the id; the single PARSER instance
 * serves all requests.
 */
package qunar.blocking.identify.http;

import javax.servlet.http.HttpServletRequest;

import qunar.blocking.base.Identify;
import qunar.util.RequestUtil;

public class IPParser implements Identify<HttpServletRequest> {

    public static final IPParser PARSER = new IPParser();

    private IPParser() {}

    @Override
    public String getId(HttpServletRequest request) {
        return RequestUtil.getRealIP(request);
    }
}
