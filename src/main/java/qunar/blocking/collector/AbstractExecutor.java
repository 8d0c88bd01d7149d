/*
 * Runs one request through a pipeline: an id from identify, a subclass collect step, then each
 * strategy in list order. identify and strategies must be set before execute, and so must counter
 * for subclasses that count.
 */
package qunar.blocking.collector;

import java.util.List;

import qunar.blocking.base.Context;
import qunar.blocking.base.Counter;
import qunar.blocking.base.Identify;
import qunar.blocking.base.Nameable;
import qunar.blocking.base.Strategy;

public abstract class AbstractExecutor<T, R> implements Nameable {
    protected String name;
    protected Identify identify;
    protected Counter counter;
    protected List<Strategy> strategies;

    public void setName(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public Counter getCounter() {
        return counter;
    }

    public List<Strategy> getStrategies() {
        return strategies;
    }

    public Context execute(T request, R response) {
        Context context = new Context(identify.getId(request), request, response);
        collect(context);
        for (Strategy strategy : strategies) {
            // Each strategy's result overwrites status. The first FAIL ends the loop; otherwise
            // status is the last strategy's result, or null when the list is empty.
            if ((context.status = strategy.handle(context)) == Context.Status.FAIL) {
                return context;
            }
        }
        return context;
    }

    abstract void collect(Context context);

    public void setCounter(Counter counter) {
        this.counter = counter;
    }

    public void setIdentify(Identify identify) {
        this.identify = identify;
    }

    public void setStrategies(List<Strategy> strategies) {
        this.strategies = strategies;
    }
}
