/*
 * Matcher keyed by a URL parameter string that getMatcherParam returns. matchCheck and matchUnLock
 * both return false for every request, so a DefaultInvokeHandler using it returns null on both
 * paths.
 */
package qunar.blocking.matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UrlParamMatcher extends AbstractRequestMatcher<HttpServletRequest, HttpServletResponse> {

    private final String urlParam;

    public UrlParamMatcher(String urlParam) {
        this.urlParam = urlParam;
    }


    @Override
    public String getMatcherParam() {
        return this.urlParam;
    }

    @Override
    public boolean matchCheck(HttpServletRequest request) {
        return false;
    }

    @Override
    public boolean matchUnLock(HttpServletRequest request) {
        return false;
    }
}
