/*
 * For each configured period, reads the id's request count over that many seconds from the shared
 * cache, then returns SUCCESS for every request.
 */
package qunar.blocking.strategy.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import qunar.blocking.base.Context;
import qunar.blocking.base.State;
import qunar.blocking.strategy.AbstractLocalStrategy;

public class IDCountStrategy extends AbstractLocalStrategy<ServletRequest, ServletResponse> {
    /**
     * Keys are periods in seconds written as decimal strings. A non-numeric key, or a map never
     * set, makes handle throw.
     */
    private Map<String, Long> limits;
    @Override
    public Context.Status handle(Context<ServletRequest, ServletResponse> context) {
        State state = cache.getState(context.id);
        for (Map.Entry<String, Long> limit : limits.entrySet()) {
            String period = limit.getKey();
            long limitCount = limit.getValue();
            long count = state.getCount().getSumCount(TimeUnit.SECONDS, Long.parseLong(period));
        }
        return Context.Status.SUCCESS;
    }

    public void setLimits(Map<String, Long> limitCounts) {
        this.limits = limitCounts;
    }
}
