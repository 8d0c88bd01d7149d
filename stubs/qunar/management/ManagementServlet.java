// Stand-in for the host side of the maker's ServerManager, which can't be had: the web app maps
// this servlet to /_/* and it hands each request to the handler registered for its URI.
package qunar.management;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ManagementServlet extends HttpServlet {
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String uri = request.getRequestURI().substring(request.getContextPath().length());
        HttpServlet handler = ServerManager.getInstance().getHandlers().find(uri);
        if (handler == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        handler.service(request, response);
    }
}
