/*
 * Servlet-typed Operation whose lock and unlock both return null without touching the request or
 * response, so it holds no state and neither call depends on the other.
 */
package qunar.blocking.strategy.operation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qunar.blocking.base.Context;
import qunar.blocking.base.Operation;

/**
 * IP免输入验证码
 */
public class IPSecretCodeOperation implements Operation<HttpServletRequest, HttpServletResponse> {

    @Override
    public Context lock(HttpServletRequest request, HttpServletResponse response) {
        return null;
    }

    @Override
    public Context unlock(HttpServletRequest request, HttpServletResponse response) {
        return null;
    }
}
