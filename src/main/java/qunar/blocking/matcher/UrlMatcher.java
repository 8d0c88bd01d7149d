/*
 * Matcher keyed by a URL string that getMatcherParam returns. matchCheck and matchUnLock both
 * return false, so DefaultInvokeHandler returns null on both paths.
 */
package qunar.blocking.matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UrlMatcher extends AbstractRequestMatcher<HttpServletRequest,HttpServletResponse> {

    private final String url;

    public UrlMatcher(String url) {
        this.url = url;
    }

    @Override
    public boolean matchCheck(HttpServletRequest request) {
        return false;
    }

    @Override
    public boolean matchUnLock(HttpServletRequest request) {
        return false;
    }

    @Override
    public String getMatcherParam() {
        return url;
    }
}
