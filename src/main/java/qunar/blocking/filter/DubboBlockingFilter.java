/*
 * Runs each Dubbo call through the handlers in one shared container before invoking it, in two
 * passes over the same handlers. In the unlock pass, the first handler that answers SUCCESS lets
 * the call through with no further checks, and the first that answers FAIL stops it. Only when no
 * unlock answer decides does the check pass run, where any FAIL stops the call. A stopped call
 * never reaches the invoker and gets an empty RpcResult. Any exception from a handler is logged,
 * and the call then goes on.
 */
package qunar.blocking.filter;

import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;
import com.alibaba.dubbo.rpc.RpcResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import qunar.blocking.base.Context;
import qunar.blocking.handler.DefaultInvokeHandler;

/**
 * Dubbo provider filter, loaded by Dubbo under the name "blocking": the counterpart of
 * WebBlockingFilter. A call stopped by a FAIL is not invoked and gets an empty result.
 */
public class DubboBlockingFilter implements Filter {
    /**
     * Same-package code can reach this field directly, and the management handler built in the
     * constructor is handed this same container, so both see the same handlers.
     */
    protected BlockingHandlerContainer<DefaultInvokeHandler<Invocation, Response>> container = new BlockingHandlerContainer();

    private static final Logger logger = LoggerFactory.getLogger(DubboBlockingFilter.class);

    @SuppressWarnings("all")
    public DubboBlockingFilter() {
        container.add(DefaultInvokeHandler.buildDubboTopN());
        // The management handler gets this filter's container, so its answers describe the
        // handlers this filter runs.
        new ManageHandler("^/_/config/blocking/dubbo([^?]*)(.*)").setContainer(container);
    }

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        // Handlers see this Response in both passes; it only receives a result once the invoker
        // has run.
        Response response = new Response();
        if (blocked(invocation, response)) {
            // The invoker is skipped, so an RpcResult with no value is returned; its getValue() is
            // null.
            return new RpcResult();
        }
        response.setRet(invoker.invoke(invocation));
        return response.ret;
    }

    @SuppressWarnings("all")
    private boolean blocked(Invocation invocation, Response response) {
        try {
            // The first handler whose context is non-null and SUCCESS or FAIL decides at once; a
            // null context, or any other status such as NA, moves on to the next handler.
            for (DefaultInvokeHandler handler : container) {
                Context<Invocation, Response> context = handler.unlockHandle(invocation, response);
                if (context == null) {
                    continue;
                }
                switch (context.status) {
                    case SUCCESS:
                        return false;
                    case FAIL:
                        return true;
                }
            }

            // Reached only when no unlock answer decided; here SUCCESS does not end the loop, and
            // only a FAIL stops the call.
            for (DefaultInvokeHandler handler : container) {
                Context<Invocation, Response> context = handler.handle(invocation, response);
                if (context != null && context.status == Context.Status.FAIL) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failing handler never blocks: the exception ends both passes, and the method
            // returns false so the call proceeds.
            logger.warn("do blocking filter error", e);
        }
        return false;
    }
}
