/*
 * Serves management queries as JSON over HTTP. Request parameters name a handler in the container,
 * one of its executors, and then either that executor's counter or a strategy by name; the match
 * is read through ManageAccess. Without accessParam everything is returned; with it, only the
 * entries for a JSON array of keys. Errors come back as the exception message in the body rather
 * than being thrown.
 */
package qunar.blocking.filter;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import qunar.blocking.base.ManageAccess;
import qunar.blocking.base.Strategy;
import qunar.blocking.collector.AbstractExecutor;
import qunar.blocking.handler.DefaultInvokeHandler;
import qunar.management.ServerManager;
import qunar.servlet.JsonResponseHandler;
import qunar.util.RequestUtil;

public class ManageHandler extends JsonResponseHandler {
    BlockingHandlerContainer<DefaultInvokeHandler> container = null;

    /**
     * Registers this instance under the callBackUrl pattern as soon as it is built, so
     * setContainer must follow. Requests arriving before that end in the catch block of doHandle.
     */
    public ManageHandler(String callBackUrl) {
        this(ServerManager.getInstance());
        manager.getHandlers().addRequestHandler(callBackUrl, this);
    }

    private ManageHandler(ServerManager manager) {
        super(manager);
    }

    public void setContainer(BlockingHandlerContainer container) {
        this.container = container;
    }

    @Override
    protected Object doHandle(HttpServletRequest request) throws ServletException, IOException {
        String handler = request.getParameter("handler");
        String accessParam = request.getParameter("accessParam");
        String executor = request.getParameter("executor");
        String collector = request.getParameter("collector");
        String strategyName = request.getParameter("strategyName");
        try {
            ManageAccess access = find(handler, executor, collector, strategyName);
            Object ret = (accessParam == null ? access.getAll() : getAccessValue(access, accessParam));
            // A null result is sent as an empty string.
            return ret == null ? "" : ret;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    private static final TypeReference<String[]> ref = new TypeReference<String[]>() {
    };

    private Object getAccessValue(ManageAccess access, String accessParam) {
        try {
            // accessParam is URL-decoded as UTF-8 and read as a JSON array of strings; ["a","b"]
            // selects the entries for a and b.
            String[] s = RequestUtil.mapper.readValue(URLDecoder.decode(accessParam, "utf-8"), ref);
            return access.get(s);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private ManageAccess find(String handler, String executor, String collector, String strategyName) {
        for (DefaultInvokeHandler h : container) {
            if (h.name().equals(handler)) {
                List<AbstractExecutor> executors = h.getExecutors();
                for (AbstractExecutor e : executors) {
                    if (e.name().equals(executor)) {
                        // Any non-null collector selects the counter; its value is never compared.
                        if (collector != null) {
                            return (ManageAccess) e.getCounter();
                        } else {
                            List<Strategy> strategies = e.getStrategies();
                            for (Strategy s : strategies) {
                                if (s.name().equals(strategyName)) {
                                    return (ManageAccess) s;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when no level matches; the message joins all four parameters with colons.
        throw new IllegalArgumentException(handler + ":" + executor + ":" + collector + ":" + strategyName);
    }
}
