/*
 * Counts each id by adding one to its cached State; reset replaces both windows with the given
 * total.
 */
package qunar.blocking.count;

import qunar.blocking.base.State;

public class LocalCounter extends AbstractCounter {

    @Override
    public void count(String id) {
        cache.merge(id, 1, State.MERGE_ADD);
    }

    @Override
    public void reset(String id, long allCount) {
        cache.merge(id, allCount, State.MERGE_RESET);
    }

}
