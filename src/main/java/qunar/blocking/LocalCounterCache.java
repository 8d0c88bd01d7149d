/*
 * Keeps one State per id in a Guava cache capped at maxSize entries. merge either creates a state
 * seeded with the count or applies a merge strategy to the existing state.
 */
package qunar.blocking;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import qunar.blocking.base.State;

public class LocalCounterCache {
    private Cache<String, State> cache;

    public LocalCounterCache(int maxSize) {
        cache = CacheBuilder.newBuilder()
                .maximumSize(maxSize)
                .build();

        //todo 目前没有状态的expire ,如果一直没有新的状态产生,应该将原状态-1/10?
    }

    public State getState(String id) {
        return cache.getIfPresent(id); //may null
    }

    public void merge(String id, long count, State.MergeState merge) {
        merge(id, count, merge, State.DEFAULT_BUILDER);
    }

    public void merge(String id, long count, State.MergeState merge, State.Builder builder) {
        State old = cache.getIfPresent(id);
        if (old == null) {
            // putIfAbsent settles a race between threads. The winner's new state already holds
            // count, so it returns. A loser gets the winner's state back and merges into it.
            old = cache.asMap().putIfAbsent(id, builder.build(count));
            if (old == null) {
                return;
            }
        }
        merge.merge(old, count);
    }

}
