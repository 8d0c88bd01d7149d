/*
 * A named handler that returns a Context from either an unlock check or a blocking check.
 */
package qunar.blocking.base;

public interface InvokerHandler<T, R> extends Nameable {
    public Context unlockHandle(T request, R response);

    public Context handle(T request, R response);
}
