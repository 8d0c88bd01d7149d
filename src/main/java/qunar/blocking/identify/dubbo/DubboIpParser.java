/*
 * Takes the id from the remote host in Dubbo's thread-local RpcContext and ignores the invocation
 * argument, so it must run on the calling thread.
 */
package qunar.blocking.identify.dubbo;

import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.RpcContext;

import qunar.blocking.base.Identify;

public class DubboIpParser implements Identify<Invocation> {

    public static final DubboIpParser PARSER = new DubboIpParser();

    private DubboIpParser() {}

    @Override
    public String getId(Invocation request) {
        return RpcContext.getContext().getRemoteHost();
    }
}
