/*
 * Carries a request's id, request and response through an executor; status is null until a
 * strategy sets it.
 */
package qunar.blocking.base;

public class Context<T, R> {
    public enum Status {
        SUCCESS, FAIL, NA
    }

    public final String id;
    public final T request;
    public final R response;
    public Status status;

    public Context(String id, T request, R response) {
        this.id = id;
        this.request = request;
        this.response = response;
    }
}
