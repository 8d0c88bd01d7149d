/*
 * A named rule that judges a Context and returns its status; FAIL stops the executor.
 */
package qunar.blocking.base;

public interface Strategy<T, R> extends Nameable {
    public Context.Status handle(Context<T, R> ctx);
}
