/*
 * Matcher for Dubbo invocations keyed by a method name that getMatcherParam returns. matchCheck
 * and matchUnLock both return false for every invocation, so a handler using it returns null.
 */
package qunar.blocking.matcher;

import com.alibaba.dubbo.rpc.Invocation;

import qunar.blocking.filter.Response;

public class DubboMethodMatcher extends AbstractRequestMatcher<Invocation, Response> {

    private final String method;

    public DubboMethodMatcher(String method) {
        this.method = method;
    }

    @Override
    public boolean matchCheck(Invocation request) {
        return false;
    }

    @Override
    public boolean matchUnLock(Invocation request) {
        return false;
    }

    @Override
    public String getMatcherParam() {
        return this.method;
    }
}
