/*
 * Keys a top-record strategy over Dubbo invocations by the remote host of the current call. Both
 * constructors replace the inherited cache with a Guava cache whose entries expire two hours after
 * last access.
 */
package qunar.blocking.strategy.dubbo;

import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.RpcContext;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import qunar.blocking.filter.Response;
import qunar.blocking.strategy.AbstractTopRecordStrategy;

public class DubboTopIpStrategy extends AbstractTopRecordStrategy<Invocation, Response> {
    public DubboTopIpStrategy() {
        cache = CacheBuilder.newBuilder()
                .expireAfterAccess(2, TimeUnit.HOURS)
                .maximumSize(1000)
                .build();
    }

    /**
     * Builds the same cache as the default constructor, but capped at maxCount entries instead of
     * 1000. Guava rejects a negative size.
     */
    public DubboTopIpStrategy(int maxCount) {
        cache = CacheBuilder.newBuilder()
                .expireAfterAccess(2, TimeUnit.HOURS)
                .maximumSize(maxCount)
                .build();
    }

    @Override
    public String getId(Invocation request) {
        // RpcContext is bound to the thread, so this reads the host of the call running on this
        // thread. The request argument is not used.
        return RpcContext.getContext().getRemoteHost();
    }

    @Override
    public String name() {
        return "dubboTopIpStrategy";
    }
}
