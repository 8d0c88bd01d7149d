/*
 * Uses the invoked method name of a Dubbo Invocation as the id, so calls are grouped by method
 * name.
 */
package qunar.blocking.identify.dubbo;

import com.alibaba.dubbo.rpc.Invocation;

import qunar.blocking.base.Identify;

public class DubboMethodParser implements Identify<Invocation> {

    public static final DubboMethodParser PARSER = new DubboMethodParser();

    private DubboMethodParser() {}
    @Override
    public String getId(Invocation request) {
        return request.getMethodName();
    }
}
