// Stand-in for the maker's common library (qunar.servlet), which can't be had: a management
// handler that answers with what doHandle returns, written as JSON.
package qunar.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qunar.management.ServerManager;
import qunar.util.RequestUtil;

public abstract class JsonResponseHandler extends HttpServlet {
    protected final ServerManager manager;

    public JsonResponseHandler(ServerManager manager) {
        this.manager = manager;
    }

    protected abstract Object doHandle(HttpServletRequest request) throws ServletException, IOException;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Object ret = doHandle(request);
        response.setContentType("application/json;charset=UTF-8");
        RequestUtil.mapper.writeValue(response.getWriter(), ret);
    }
}
