/*
 * Base for strategies that hold a name, a ResultStorage and a LocalCounterCache, each set through
 * a setter after construction; name() returns null until setStrategyName is called.
 */
package qunar.blocking.strategy;

import qunar.blocking.LocalCounterCache;
import qunar.blocking.base.ResultStorage;
import qunar.blocking.base.Strategy;

public abstract class AbstractLocalStrategy<T, R> implements Strategy<T, R> {
    protected ResultStorage storage;
    protected LocalCounterCache cache;
    private String name;

    public void setStrategyName(String name) {
        this.name = name;
    }

    public void setStorage(ResultStorage storage) {
        this.storage = storage;
    }

    public void setCache(LocalCounterCache cache) {
        this.cache = cache;
    }

    @Override
    public String name() {
        return name;
    }
}
