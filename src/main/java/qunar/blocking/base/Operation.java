/*
 * Pairs a lock and an unlock action on a request/response, each returning a Context.
 */
package qunar.blocking.base;

public interface Operation<T,R> {
    public Context lock(T request, R response);

    public Context unlock(T request, R response);
}
