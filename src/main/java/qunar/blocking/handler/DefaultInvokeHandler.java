/*
 * Runs a request and response through a matcher and an ordered list of executors. handle skips
 * requests the matcher does not check; otherwise it stops at the first executor whose context has
 * status FAIL, locks through the matcher's operation and returns that context. unlockHandle asks
 * the matcher whether the request is an unlock and then delegates to the operation. Both paths
 * return null when nothing applies. The matcher and executors are read without null checks, so
 * they must be set before either method runs, and the static factories build "topN" handlers wired
 * to the shared global matcher and one local executor.
 */
package qunar.blocking.handler;

import com.google.common.collect.ImmutableList;

import java.util.List;

import qunar.blocking.base.Context;
import qunar.blocking.base.InvokerHandler;
import qunar.blocking.collector.AbstractExecutor;
import qunar.blocking.collector.LocalExecutor;
import qunar.blocking.count.NoOptCounter;
import qunar.blocking.identify.TopNParser;
import qunar.blocking.matcher.AbstractRequestMatcher;
import qunar.blocking.matcher.GlobalMatcher;
import qunar.blocking.strategy.AbstractTopRecordStrategy;
import qunar.blocking.strategy.dubbo.DubboTopAppStrategy;
import qunar.blocking.strategy.dubbo.DubboTopIpStrategy;
import qunar.blocking.strategy.dubbo.DubboTopMethodStrategy;
import qunar.blocking.strategy.http.HttpTopAppStrategy;
import qunar.blocking.strategy.http.HttpTopIpStrategy;
import qunar.blocking.strategy.http.HttpTopUrlStrategy;

public class DefaultInvokeHandler<T, R> implements InvokerHandler<T, R> {

    private AbstractRequestMatcher<T, R> matcher;

    private List<AbstractExecutor> executors;

    private String name;

    public static final String TOP_N_NAME = "topN";

    @Override
    public Context unlockHandle(T request, R response) {
        // A request that is not an unlock request is left alone and null is returned.
        if (!matcher.matchUnLock(request)) {
            return null;
        }
        return matcher.getOperation().unlock(request, response);
    }

    @Override
    public Context handle(T request, R response) {
        if (!matcher.matchCheck(request)) {
            return null;
        }
        // Executors run in list order, and later ones are not consulted once one fails.
        for (AbstractExecutor executor : executors) {
            Context context = executor.execute(request, response);
            // execute must return a context, since a null one would throw NullPointerException
            // here.
            if (context.status == Context.Status.FAIL) {
                // The lock is applied before the failing context is handed back to the caller.
                matcher.getOperation().lock(request, response);
                return context;
            }
        }

        // Reached when every executor passed or the executor list is empty.
        return null;
    }

    public void setMatcher(AbstractRequestMatcher<T,R> requestMatcher) {
        this.matcher = requestMatcher;
    }

    public void setExecutors(List<AbstractExecutor> executors) {
        this.executors = executors;
    }

    public List<AbstractExecutor> getExecutors() {
        return executors;
    }

    @Override
    public String name() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static DefaultInvokeHandler buildHttpTopN() {
        DefaultInvokeHandler handler = new DefaultInvokeHandler();
        handler.setName(TOP_N_NAME);
        handler.setMatcher(GlobalMatcher.MATCHER);
        AbstractExecutor executor = new LocalExecutor();
        executor.setCounter(NoOptCounter.NO_OPT);
        executor.setIdentify(TopNParser.PARSER);
        executor.setName(TOP_N_NAME);
        executor.setStrategies(ImmutableList.of(new HttpTopIpStrategy(), new HttpTopAppStrategy(), new HttpTopUrlStrategy()));
        // Each strategy is cast to AbstractTopRecordStrategy and given the global matcher; a
        // strategy of another type would throw ClassCastException.
        for (Object s : executor.getStrategies()) {
            ((AbstractTopRecordStrategy)s).setMatcher(GlobalMatcher.MATCHER);
        }
        handler.setExecutors(ImmutableList.of(executor));
        return handler;
    }

    public static DefaultInvokeHandler buildDubboTopN() {
        DefaultInvokeHandler handler = new DefaultInvokeHandler();
        handler.setName(TOP_N_NAME);
        handler.setMatcher(GlobalMatcher.MATCHER);
        AbstractExecutor executor = new LocalExecutor();
        executor.setCounter(NoOptCounter.NO_OPT);
        executor.setIdentify(TopNParser.PARSER);
        executor.setName(TOP_N_NAME);
        executor.setStrategies(ImmutableList.of(new DubboTopIpStrategy(), new DubboTopAppStrategy(), new DubboTopMethodStrategy()));
        handler.setExecutors(ImmutableList.of(executor));
        return handler;
    }
}
