/*
 * Matcher keyed by a cookie name that getMatcherParam returns. matchCheck accepts every request
 * and matchUnLock accepts none, so requests are always checked and never unlocked.
 */
package qunar.blocking.matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieMatcher extends AbstractRequestMatcher<HttpServletRequest, HttpServletResponse> {

    public final String cookie;

    public CookieMatcher(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public boolean matchCheck(HttpServletRequest request) {
        return true;
    }

    @Override
    public boolean matchUnLock(HttpServletRequest request) {
        return false;
    }

    @Override
    public String getMatcherParam() {
        return cookie;
    }
}
