/*
 * Supplies the application name as the key for a top-record strategy over Dubbo invocations,
 * decoding it from the Q-Server-Token attachment, and passes 100 to the base constructor.
 */
package qunar.blocking.strategy.dubbo;

import com.alibaba.dubbo.rpc.Invocation;

import qunar.AppServer;
import qunar.blocking.filter.Response;
import qunar.blocking.strategy.AbstractTopRecordStrategy;
import qunar.management.ServerManager;

public class DubboTopAppStrategy extends AbstractTopRecordStrategy<Invocation, Response> {
    public DubboTopAppStrategy() {
        super(100);
    }

    @Override
    public String getId(Invocation request) {
        // Any failure here, such as a missing or undecodable token, yields null instead of
        // throwing.
        try {
            String token = request.getAttachment("Q-Server-Token");
            AppServer server = ServerManager.getInstance().decodeAppServer(token);
            return server.getApp();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String name() {
        return "dubboTopAppStrategy";
    }
}
