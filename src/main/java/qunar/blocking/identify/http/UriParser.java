/*
 * Uses the request URI, which excludes the query string, as the id, so requests are grouped by
 * path.
 */
package qunar.blocking.identify.http;

import javax.servlet.http.HttpServletRequest;

import qunar.blocking.base.Identify;

public class UriParser implements Identify<HttpServletRequest> {

    public static final UriParser PARSER = new UriParser();

    private UriParser() {}

    @Override
    public String getId(HttpServletRequest request) {
        return request.getRequestURI();
    }
}
