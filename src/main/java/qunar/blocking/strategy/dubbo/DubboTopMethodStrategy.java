/*
 * Keys a top-record strategy over Dubbo invocations by the called interface and method, and passes
 * 100 to the base constructor.
 */
package qunar.blocking.strategy.dubbo;

import com.alibaba.dubbo.rpc.Invocation;

import qunar.blocking.filter.Response;
import qunar.blocking.strategy.AbstractTopRecordStrategy;

public class DubboTopMethodStrategy extends AbstractTopRecordStrategy<Invocation, Response> {
    public DubboTopMethodStrategy() {
        super(100);
    }

    @Override
    public String getId(Invocation request) {
        // Produces a key such as pkg.FooService.bar, so overloads of one method share a key.
        return request.getInvoker().getInterface().getName() + "." + request.getMethodName();
    }

    @Override
    public String name() {
        return "dubboTopMethodStrategy";
    }
}
