/*
 * Matcher that checks every request and unlocks none, and has no parameter; the topN factories in
 * DefaultInvokeHandler use its shared MATCHER.
 */
package qunar.blocking.matcher;

public class GlobalMatcher<T, R> extends AbstractRequestMatcher<T, R> {
    public static final AbstractRequestMatcher MATCHER = new GlobalMatcher();
    @Override
    public boolean matchCheck(T request) {
        return true;
    }

    @Override
    public boolean matchUnLock(T request) {
        return false;
    }

    @Override
    public String getMatcherParam() {
        return null;
    }
}
