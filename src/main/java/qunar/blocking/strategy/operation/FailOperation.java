/*
 * Implements the servlet-typed Operation with both lock and unlock ignoring their arguments and
 * returning null, so callers never receive a Context from it.
 */
package qunar.blocking.strategy.operation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qunar.blocking.base.Context;
import qunar.blocking.base.Operation;

public class FailOperation implements Operation<HttpServletRequest, HttpServletResponse> {

    @Override
    public Context lock(HttpServletRequest request, HttpServletResponse response) {
        return null;
    }

    @Override
    public Context unlock(HttpServletRequest request, HttpServletResponse response) {
        return null;
    }
}
