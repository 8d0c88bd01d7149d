/*
 * Uses the value of the Q-Server-Token request header as the id; getId yields null when that
 * header is absent.
 */
package qunar.blocking.identify.http;

import javax.servlet.http.HttpServletRequest;

import qunar.blocking.base.Identify;

public class AppParser implements Identify<HttpServletRequest> {

    public static final AppParser PARSER = new AppParser();

    private AppParser() {}

    @Override
    public String getId(HttpServletRequest request) {
        return request.getHeader("Q-Server-Token");
    }
}
