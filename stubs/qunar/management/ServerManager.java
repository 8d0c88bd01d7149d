// Stand-in for the maker's common library (qunar.management), which can't be had: the JVM's
// management handlers, each under a URI regex, and the decoding of server tokens. Stand-in token
// format: the Base64 of the calling app's code.
package qunar.management;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;

import qunar.AppServer;

public class ServerManager {
    private static final ServerManager INSTANCE = new ServerManager();

    private final Handlers handlers = new Handlers();

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    public Handlers getHandlers() {
        return handlers;
    }

    /**
     * Throws IllegalArgumentException when the token is not Base64.
     */
    public AppServer decodeAppServer(String token) {
        return new AppServer(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8));
    }

    public static class Handlers {
        private final Map<String, HttpServlet> byRegex = new ConcurrentHashMap<String, HttpServlet>();

        /**
         * A handler added again under the same regex replaces the earlier one.
         */
        public void addRequestHandler(String regex, HttpServlet handler) {
            byRegex.put(regex, handler);
        }

        public HttpServlet find(String uri) {
            for (Map.Entry<String, HttpServlet> e : byRegex.entrySet()) {
                if (Pattern.matches(e.getKey(), uri)) {
                    return e.getValue();
                }
            }
            return null;
        }
    }
}
