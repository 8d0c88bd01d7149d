// Stand-in for the maker's common library (qunar.AppServer), which can't be had: the calling app
// that a server token names.
package qunar;

public class AppServer {
    private final String app;

    public AppServer(String app) {
        this.app = app;
    }

    public String getApp() {
        return app;
    }
}
