/*
 * Counts how often each id taken from a request is seen, using a Guava cache bounded by size and
 * idle time, and never blocks: handle returns NA on every path. Subclasses supply getId. getAll
 * and get read the counters for management. When monitorFlag is set, each repeat hit also marks a
 * meter keyed by matcher, strategy name and id.
 */
package qunar.blocking.strategy;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import qunar.blocking.Monitor;
import qunar.blocking.base.Context;
import qunar.blocking.base.ManageAccess;
import qunar.blocking.base.Strategy;
import qunar.blocking.matcher.AbstractRequestMatcher;
import qunar.metrics.DefaultMetrics;

/**
 * String 为 ip 或 cookie 的一默 ，主要记录它们的访问次数，检查哪些 ip 或 cookie 一直在访问
 */
public abstract class AbstractTopRecordStrategy<T, R> implements Strategy<T, R>, ManageAccess<Map<String, Long>, Long> {
    /**
     * Maps each id to its hit counter. An entry expires after one day without access, and entries
     * are evicted once the size given to the constructor (1000 by default) is passed.
     */
    protected Cache<String, AtomicLong> cache;
    protected AbstractRequestMatcher matcher;
    protected boolean monitorFlag = false;

    public AbstractTopRecordStrategy() {
        this(1000);
    }

    public AbstractTopRecordStrategy(int count) {
        cache = CacheBuilder.newBuilder()
                .expireAfterAccess(1, TimeUnit.DAYS)
                .maximumSize(count)
                .build();
    }

    @Override
    public Map<String, Long> getAll() {
        Map<String, Long> ret = Maps.newHashMap();
        // Each key is read again through getIfPresent because an entry can expire or be evicted
        // between iteration and lookup. This read also counts as an access, so it extends the
        // entry's life.
        Iterator<String> keys = cache.asMap().keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            AtomicLong value = cache.getIfPresent(key);
            if (value != null) {
                ret.put(key, value.longValue());
            }
        }
        return ret;
    }

    @Override
    public List<Long> get(String[] param) {
        LinkedList<Long> ret = new LinkedList<>();
        for (String id : param) {
            AtomicLong count = cache.getIfPresent(id);
            // An id that is absent reports 0, and the results keep the order of param.
            ret.add(count == null ? 0 : count.get());
        }
        return ret;
    }

    // 取出 request 的 id ，即是 ip 或 cookie（部分）
    abstract public String getId(T request);

    public void monitor(String id) {
        // setMatcher must have been called first, because the meter name uses
        // matcher.getMatcherParam().
        Monitor.getMeter(DefaultMetrics.defaultTopMonitor.metricName(), matcher.getMatcherParam(), name(), id).mark();
    }

    @Override
    public Context.Status handle(Context<T, R> context) {
        String id = getId(context.request);
        if (id == null) {
            return Context.Status.NA;
        }
        AtomicLong old;
        if ((old = cache.getIfPresent(id)) == null) { // 不在缓存中则直接放入缓存
            // putIfAbsent settles a race between threads. The winner stores a counter starting at
            // 1 and returns without monitoring. A loser gets the winner's counter and increments
            // it below.
            if ((old = cache.asMap().putIfAbsent(id, new AtomicLong(1))) == null) {
                return Context.Status.NA;
            }
        }
        // Example: the first hit for an id stores 1; the second hit takes the cached counter to 2
        // and, if monitoring is on, marks the meter.
        old.addAndGet(1);
        if (monitorFlag) {
            monitor(id);
        }
        return Context.Status.NA;
    }

    public void setMatcher(AbstractRequestMatcher matcher) {
        this.matcher = matcher;
    }

    public void setOne(String param, String value) {
        throw new UnsupportedOperationException();
    }

    public void setMonitorFlag(boolean flag) {
        this.monitorFlag = flag;
    }
}
