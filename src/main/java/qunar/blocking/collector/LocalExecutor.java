/*
 * Executor whose collect step counts the request's id with the configured counter.
 */
package qunar.blocking.collector;

import qunar.blocking.base.Context;

public class LocalExecutor extends AbstractExecutor {

    @Override
    public void collect(Context context) {
        counter.count(context.id);
    }
}
