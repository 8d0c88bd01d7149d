/*
 * Uses the value of the request parameter with the configured name as the id; the servlet API
 * returns null when it is absent.
 */
package qunar.blocking.identify.http;

import javax.servlet.http.HttpServletRequest;

import qunar.blocking.base.Identify;

public class ParameterParser implements Identify<HttpServletRequest> {

    private final String name;

    public ParameterParser(String name) {
        this.name = name;
    }

    @Override
    public String getId(HttpServletRequest request) {
        return request.getParameter(name);
    }
}
