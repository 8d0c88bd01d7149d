/*
 * Base for counters backed by a LocalCounterCache. It exposes cached states by id to the
 * management endpoint and lets that endpoint overwrite an id's total through reset.
 */
package qunar.blocking.count;

import java.util.LinkedList;
import java.util.List;

import qunar.blocking.LocalCounterCache;
import qunar.blocking.base.Counter;
import qunar.blocking.base.ManageAccess;
import qunar.blocking.base.State;

abstract class AbstractCounter implements Counter, ManageAccess<State, State> {
    protected LocalCounterCache cache;

    public void setCache(LocalCounterCache cache) {
        this.cache = cache;
    }

    public abstract void reset(String id, long allCount);


    @Override
    public State getAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<State> get(String[] param) {
        LinkedList<State> ret = new LinkedList<State>();
        // Ids with no cached state are skipped, so the list keeps param's order but may be
        // shorter.
        for (String id : param) {
            State state = cache.getState(id);
            if (state != null) {
                ret.add(state);
            }
        }
        return ret;
    }

    public void setOne(String param, String value) { //value为allCount
        // value must parse as a long, otherwise NumberFormatException is thrown.
        reset(param, Long.valueOf(value));
    }
}
