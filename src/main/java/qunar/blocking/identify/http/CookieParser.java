/*
 * Takes the value of the cookie with the configured name as the id, looked up through
 * RequestUtil.cookieOf, and yields null when no such cookie is found.
 */
package qunar.blocking.identify.http;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import qunar.blocking.base.Identify;
import qunar.util.RequestUtil;

public class CookieParser implements Identify<HttpServletRequest> {

    private final String name;

    public CookieParser(String name) {
        this.name = name;
    }

    @Override
    public String getId(HttpServletRequest request) {
        Cookie cookie = RequestUtil.cookieOf(request, name);
        return cookie == null ? null : cookie.getValue();
    }
}
