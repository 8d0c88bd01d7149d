/*
 * Declares a local strategy for servlet requests whose handle method returns null instead of a
 * Context.Status value.
 */
package qunar.blocking.strategy.http;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import qunar.blocking.base.Context;
import qunar.blocking.strategy.AbstractLocalStrategy;

public class FrequencyStrategy extends AbstractLocalStrategy<ServletRequest, ServletResponse> {
    @Override
    public Context.Status handle(Context<ServletRequest, ServletResponse> context) {
        return null;
    }
}
